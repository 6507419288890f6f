/*
 * Lists projects (level-1 networks) as combo-box items of id and project name, ordered by id. A
 * new array is built on each call, and it is empty when the table has no rows.
 */
package com.example.server.progressTrack.service;

import com.example.client.dto.JComboBoxItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 工程（一级网络）
 */
@Service
public class DjJdgzNetworkLevel1Service {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public JComboBoxItem[] getProjectList() {
        return jdbcTemplate.query("SELECT id, project_name FROM dj_jdgz_network_level1 ORDER BY id",
                (rs, i) -> new JComboBoxItem(rs.getLong(1), rs.getString(2))).toArray(new JComboBoxItem[0]);
    }
}

/*
 * Reads level-3 networks, either one full row by id, mapped by column name onto the bean, or all
 * networks as id and name combo-box items ordered by id.
 */
package com.example.server.progressTrack.service;

import com.example.client.dto.JComboBoxItem;
import com.example.server.progressTrack.model.DjJdgzNetworkLevel3;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 三级网络（项目）
 */
@Service
public class DjJdgzNetworkLevel3Service {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public DjJdgzNetworkLevel3 get(Long id) {
        // When no row has this id, queryForObject throws EmptyResultDataAccessException instead of
        // returning null.
        return jdbcTemplate.queryForObject("SELECT * FROM dj_jdgz_network_level3 WHERE id = ?",
                new BeanPropertyRowMapper<>(DjJdgzNetworkLevel3.class), id);
    }

    /**
     * 全部三级网络（id，网络名称）
     */
    public JComboBoxItem[] getList() {
        return jdbcTemplate.query("SELECT id, network_name FROM dj_jdgz_network_level3 ORDER BY id",
                (rs, i) -> new JComboBoxItem(rs.getLong(1), rs.getString(2))).toArray(new JComboBoxItem[0]);
    }
}

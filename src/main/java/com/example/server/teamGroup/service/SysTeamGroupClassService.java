/*
 * Reads a shared dictionary table into combo-box items of id and name, filtered by its type
 * column. The team and department lists run the same query with different type values, and getList
 * returns the team list.
 */
package com.example.server.teamGroup.service;

import com.example.client.dto.JComboBoxItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 专业组、部门字典
 */
@Service
public class SysTeamGroupClassService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** 专业 */
    public JComboBoxItem[] getTeamList() {
        return getByType("专业");
    }

    /** 部门 */
    public JComboBoxItem[] getDeptList() {
        return getByType("部门");
    }

    /** 专业（三级网络节点的专业列） */
    public JComboBoxItem[] getList() {
        return getTeamList();
    }

    /**
     * Ordered by id, so combo boxes list entries in the same order on every call.
     */
    private JComboBoxItem[] getByType(String type) {
        return jdbcTemplate.query("SELECT id, name FROM sys_team_group_class WHERE type = ? ORDER BY id",
                (rs, i) -> new JComboBoxItem(rs.getLong(1), rs.getString(2)), type).toArray(new JComboBoxItem[0]);
    }
}

/*
 * Reads the fleet dictionary table into combo-box items, each holding a row's id and name, in
 * ascending id order. An empty table gives an empty array.
 */
package com.example.server.BoatFleet.service;

import com.example.client.dto.JComboBoxItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * T队字典
 */
@Service
public class BoatFleetService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public JComboBoxItem[] getBoatList() {
        return jdbcTemplate.query("SELECT id, name FROM boat_fleet ORDER BY id",
                (rs, i) -> new JComboBoxItem(rs.getLong(1), rs.getString(2))).toArray(new JComboBoxItem[0]);
    }
}

/*
 * Id/name pair for combo boxes. toString returns the name, so JComboBox shows the name.
 */
package com.example.client.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 下拉框选项，下拉框中显示名称
 */
@Data
@AllArgsConstructor
public class JComboBoxItem {
    private Long id;
    private String name;

    @Override
    public String toString() {
        return name;
    }
}

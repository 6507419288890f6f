/*
 * Display text and value key for one button in a table button column.
 */
package com.example.client.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 表格按钮：点击后 key 写入单元格
 */
@Data
@AllArgsConstructor
public class TableButton {
    private String key;
    private String text;
}

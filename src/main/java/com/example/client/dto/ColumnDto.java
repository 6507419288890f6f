package com.example.client.dto;

import com.example.client.model.TableButton;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 表格列配置
 */
@Data
@AllArgsConstructor
public class ColumnDto {
    /** 列标题 */
    private String columnDesc;
    /** 对应字段名 */
    private String columnName;
    /** 列宽 */
    private Integer columnWidth;
    /** 列类型：autoCreate、selectDate、dict，空为普通文本 */
    private String columnType;
    /** 是否可编辑 */
    private Boolean isEdit;
    /** 按钮列的按钮 */
    private List<TableButton> buttonList;
    /** 字典列的选项 */
    private JComboBoxItem[] dictList;
}

/*
 * Cell editor that edits yyyy-MM-dd text with a date picker: on entry the text becomes a Date at
 * local midnight, and on commit the picked date becomes text again, so the model keeps text or
 * null. CommonTable installs it on selectDate columns, one picker per column.
 */
package com.example.client.utils;

import java.awt.Component;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Package-private, so only classes in this package, such as CommonTable, can create it.
 */
class DatePickerEditor extends AbstractCellEditor implements TableCellEditor {
    private JXDatePicker datePicker;

    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd"); // 定义日期格式

    public DatePickerEditor(JXDatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        // 使用日期格式解析字符串并设置到 DatePicker
        if (value instanceof String) {
            String dateStr = (String) value;
            if (dateStr != null && !dateStr.isEmpty()) {
                try {
                    // 解析日期字符串并转换为 Date 类型
                    LocalDate localDate = LocalDate.parse(dateStr, FORMATTER);
                    // Start of day in the system zone is the same zone getCellEditorValue converts
                    // back with, so an unchanged date returns the same text.
                    Date date = Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                    datePicker.setDate(date); // 设置 DatePicker 中的日期
                } catch (Exception e) {
                    datePicker.setDate(null); // 如果解析失败，设置为 null
                }
            } else {
                datePicker.setDate(null); // 空字符串处理
            }
        } else {
            datePicker.setDate(null); // 空单元格不沿用上一格的日期
        }
        return datePicker; // 返回 DatePicker 作为编辑器组件
    }

    @Override
    public Object getCellEditorValue() {
        Date date = datePicker.getDate();
        if (date != null) {
            // 将 Date 转换为 LocalDate，并格式化为字符串
            LocalDate localDate = date.toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
            return localDate.format(FORMATTER); // 格式化为 yyyy-MM-dd 格式
        }
        // A null value is stored in the model, and saveTableList skips null cells.
        return null; // 如果没有选择日期，返回 null
    }
}

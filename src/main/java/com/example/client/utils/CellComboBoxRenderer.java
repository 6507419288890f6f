/*
 * Table renderer for dictionary columns. A cell holding an id shows the matching name from the
 * map, and a value that is not all digits or has no map entry is shown as it is.
 */
package com.example.client.utils;

import com.example.client.dto.JComboBoxItem;

import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 字典列：单元格保存 id（文本，编辑后为 Long），显示对应的名称
 */
public class CellComboBoxRenderer extends DefaultTableCellRenderer {

    private final Map<Long, JComboBoxItem> itemMap;

    public CellComboBoxRenderer(Map<Long, JComboBoxItem> itemMap) {
        this.itemMap = itemMap;
    }

    @Override
    protected void setValue(Object value) {
        // For example, "1" or 1L looks up key 1 and shows its name, while "abc" or "-1" fail
        // isDigits and are displayed unchanged.
        JComboBoxItem item = value != null && NumberUtils.isDigits(value.toString())
                ? itemMap.get(Long.valueOf(value.toString())) : null;
        super.setValue(item != null ? item.getName() : value);
    }
}

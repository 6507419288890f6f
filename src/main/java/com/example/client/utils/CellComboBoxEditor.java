/*
 * Table cell editor for dict columns: the cell holds an item id as text, the combo box shows the
 * matching item while editing, and committing stores the chosen item's id back into the cell. The
 * id-to-item map is built and shared by CommonTable.
 */
package com.example.client.utils;

import com.example.client.dto.JComboBoxItem;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.apache.commons.lang3.math.NumberUtils;

public class CellComboBoxEditor extends DefaultCellEditor {

    private final Map<Long, JComboBoxItem> itemMap;

    public CellComboBoxEditor(JComboBox<JComboBoxItem> comboBox, Map<Long, JComboBoxItem> itemMap) {
        super(comboBox);
        this.itemMap = itemMap;
    }

    @Override
    public Object getCellEditorValue() {
        JComboBoxItem selectedItem = (JComboBoxItem) super.getCellEditorValue();
        if (selectedItem != null) {
            return selectedItem.getId(); // 返回 ID
        }
        return null;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        // Only plain digit text is looked up, e.g. "12" selects item 12; other text or an id
        // absent from the map leaves the combo on its previous selection.
        if (NumberUtils.isDigits(value.toString())){
            String valueStr = value.toString();
            long id = Long.parseLong(valueStr); // 获取 ID
            JComboBoxItem item = itemMap.get(id);
            if (item != null) {
                ((JComboBox<?>) getComponent()).setSelectedItem(item);
            }
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}

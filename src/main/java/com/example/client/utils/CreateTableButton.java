/*
 * Builds the renderer and editor for a table column of buttons from a list of TableButton. The
 * renderer shows a panel of inert buttons. The editor shows a matching panel whose buttons record
 * their key and stop editing, so the clicked key becomes the cell value.
 */
package com.example.client.utils;

import com.example.client.model.TableButton;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 表格中的按钮列
 */
public class CreateTableButton {

    /**
     * With a null editor the buttons get no listeners, which suits the renderer, since a renderer
     * panel is only painted and never receives clicks.
     */
    private static JPanel createPanel(List<TableButton> buttonList, AcceptRejectEditor editor) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        for (TableButton tableButton : buttonList) {
            JButton button = new JButton(tableButton.getText());
            if (editor != null) {
                button.addActionListener(e -> editor.stop(tableButton.getKey()));
            }
            panel.add(button);
        }
        return panel;
    }

    /**
     * 画出按钮
     */
    public static class AcceptRejectRenderer implements TableCellRenderer {
        /**
         * One panel is built once and returned for every cell, since it carries no per-cell value.
         */
        private final JPanel panel;

        public AcceptRejectRenderer(List<TableButton> buttonList) {
            panel = createPanel(buttonList, null);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            return panel;
        }
    }

    /**
     * 点击按钮结束编辑，按钮的 key 成为单元格的值
     */
    public static class AcceptRejectEditor extends AbstractCellEditor implements TableCellEditor {
        private final JPanel panel;
        /**
         * Null until a button is clicked. getTableCellEditorComponent resets it each time editing
         * starts, so a key from an earlier cell is never reused.
         */
        private String key;

        public AcceptRejectEditor(List<TableButton> buttonList) {
            panel = createPanel(buttonList, this);
        }

        private void stop(String key) {
            this.key = key;
            // Calling fireEditingStopped directly skips the stopCellEditing override below. The
            // table then reads getCellEditorValue, which is this key, and stores it in the cell.
            fireEditingStopped();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            key = null;
            return panel;
        }

        /**
         * 没有点按钮就结束编辑时取消，单元格的值不变
         */
        @Override
        public boolean stopCellEditing() {
            // Returning true after cancelling still ends editing, so the table moves on without
            // writing a null value.
            if (key == null) {
                cancelCellEditing();
                return true;
            }
            return super.stopCellEditing();
        }

        @Override
        public Object getCellEditorValue() {
            return key;
        }
    }
}

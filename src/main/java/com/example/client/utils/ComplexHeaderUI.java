/*
 * Header UI that paints several header rows with merged cells above one JTable. span() works out
 * each visible cell's size from the merge markers. getPreferredSize reserves one fixed-height band
 * per header row, and paint draws each cell through the header's default renderer. ComplexTableUI
 * reuses span() for the table body.
 */
package com.example.client.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * 多行表头：等于 ComplexTable.mergeCellX 的格并入左边的格，等于 mergeCellY 的格并入上边的格
 */
public class ComplexHeaderUI extends BasicTableHeaderUI {

    private static final int ROW_HEIGHT = 25;

    private final Object[][] headerRows;
    private final JTable table;

    public ComplexHeaderUI(Object[][] headerRows, JTable table) {
        this.headerRows = headerRows;
        this.table = table;
    }

    /**
     * 从 (row, col) 起合并的格数：width 列，height 行；被合并的格返回 null
     */
    static Dimension span(Object[][] cells, int row, int col) {
        // Markers are compared by identity, so only the exact ComplexTable marker objects count as
        // merges. Returning null tells callers to skip the cell because another cell covers it.
        if (cells[row][col] == ComplexTable.mergeCellX || cells[row][col] == ComplexTable.mergeCellY) {
            return null;
        }
        int width = 1, height = 1;
        // For example, the row {"A", x, x, "B"} gives width 3 at column 0, and a y directly below
        // column 0 raises the height to 2. Only the first row and first column of a block are
        // scanned.
        while (col + width < cells[row].length && cells[row][col + width] == ComplexTable.mergeCellX) {
            width++;
        }
        while (row + height < cells.length && cells[row + height][col] == ComplexTable.mergeCellY) {
            height++;
        }
        return new Dimension(width, height);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // The width follows the table's columns so the header lines up with the body. The height
        // is 25 pixels per header row, for example 50 for two rows.
        return new Dimension(table.getColumnModel().getTotalColumnWidth(), ROW_HEIGHT * headerRows.length);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        for (int row = 0; row < headerRows.length; row++) {
            for (int col = 0; col < headerRows[row].length; col++) {
                Dimension span = span(headerRows, row, col);
                if (span == null) {
                    continue;
                }
                // The rectangle runs from the first to the last spanned column's header rectangle.
                // Its y and height are then replaced by the row band, so header columns must match
                // table columns one to one.
                Rectangle rect = header.getHeaderRect(col).union(header.getHeaderRect(col + span.width - 1));
                rect.y = row * ROW_HEIGHT;
                rect.height = span.height * ROW_HEIGHT;
                Component component = header.getDefaultRenderer().getTableCellRendererComponent(
                        table, headerRows[row][col], false, false, -1, col);
                if (component instanceof JLabel) {
                    ((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
                }
                rendererPane.paintComponent(g, component, header, rect.x, rect.y, rect.width, rect.height, true);
            }
        }
    }
}

/*
 * Table body UI that draws merged cells. For the top-left cell of each block, it unions the
 * rectangles of the first and last spanned cells, paints the renderer over that area, and draws a
 * grid border around it. The layout comes from the body array given at construction, so that array
 * must match the table's rows and columns.
 */
package com.example.client.utils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * 表体：按 ComplexTable.mergeCellX / mergeCellY 合并单元格后画出
 */
public class ComplexTableUI extends BasicTableUI {

    private final Object[][] body;

    public ComplexTableUI(Object[][] body, JTable table) {
        this.body = body;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        for (int row = 0; row < body.length; row++) {
            for (int col = 0; col < body[row].length; col++) {
                Dimension span = ComplexHeaderUI.span(body, row, col);
                if (span == null) {
                    continue;
                }
                Rectangle rect = table.getCellRect(row, col, true)
                        .union(table.getCellRect(row + span.height - 1, col + span.width - 1, true));
                // prepareRenderer uses the top-left cell's value, so a merged block shows that
                // cell's content.
                rendererPane.paintComponent(g, table.prepareRenderer(table.getCellRenderer(row, col), row, col),
                        table, rect.x, rect.y, rect.width, rect.height, true);
                g.setColor(table.getGridColor());
                g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
            }
        }
    }
}

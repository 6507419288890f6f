/*
 * A read-only table drawn with a multi-row header: the first header row names the model columns,
 * all header rows go to ComplexHeaderUI, and the body data go both to the model and to
 * ComplexTableUI, which paints them below the header.
 */
package com.example.client.utils;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ComplexTable extends JTable {
    //因为模型的单元被合并了，value后就在table中垂直或水平地铺展開，
//下面两个常数就是作此标志之用
    public final static Object mergeCellX = "mergeCellX";
    public final static Object mergeCellY = "mergeCellY";

    public ComplexTable(Object[][] headerRows, Object[][] body) {
        //body是table的主體資料
        super(new DefaultTableModel(body, headerRows[0]));
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.setEnabled(false);
//把所有的表格內容置中
        DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
        tcr.setHorizontalAlignment(SwingConstants.CENTER);
        this.setDefaultRenderer(Object.class, tcr);
//调整各列的寬度
        for (int i = 0; i < getColumnCount(); i++) {
            // Every column gets a fixed preferred width of 171 pixels, which holds because
            // auto-resize is off.
            this.getColumnModel().getColumn(i).setPreferredWidth(171);
        }
        this.setRowHeight(25);
//替換默認的表頭的UI
        this.getTableHeader().setUI(new ComplexHeaderUI(headerRows, this));
//把表體內容繪在「多級列名」的下面
        this.setUI(new ComplexTableUI(body, this));
    }
}

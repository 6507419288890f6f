/*
 * Turns a list of beans into a table whose cells are all text, reading each column's value through
 * a getter named from its ColumnDto and writing edits back through the matching setter.
 * createCommonTable builds the JTable with per-column widths, edit flags and button, date or dict
 * renderers and editors; refreshTable later swaps in a model for new data; saveTableList copies
 * model row i into list element i. Because rows are paired with list elements by position, the
 * list must keep the order the model was built from and hold at least as many elements as the
 * model has rows.
 */
package com.example.client.utils;

import com.example.client.dto.ColumnDto;
import com.example.client.dto.JComboBoxItem;

import java.awt.Component;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXDatePicker;
import org.springframework.stereotype.Service;

@Service
public class CommonTable {

    /**
     * Model column j of the table always corresponds to dtoList index j. Widths, renderers and
     * editors are all looked up by that index.
     */
    public static JTable createCommonTable(List<?> list, List<ColumnDto> dtoList) {
        // 创建表格数据模型
        TableModel dataModel = createCommonTableModel(list, dtoList);
        // 根据表格的数据模型创建一个新的 JTable 组件
        JTable table = new JTable() {
            // The view column is turned into the model column, which is the dtoList index, so
            // dragged columns keep their own setting.
            @Override
            public boolean isCellEditable(int row, int column) {
                // 按列配置决定是否可编辑
                return dtoList.get(convertColumnIndexToModel(column)).getIsEdit();
            }
        };
        // 设置 JTable 的数据模型
        table.setModel(dataModel);

        // 遍历每一列
        for (int j = 0; j < dtoList.size(); j++) {
            // 设置列宽度
            table.getColumnModel().getColumn(j).setPreferredWidth(dtoList.get(j).getColumnWidth());

            // Any column with a button list gets the button renderer and editor, whatever its
            // column type.
            if (dtoList.get(j).getButtonList() != null){
                // 创建渲染器
                CreateTableButton.AcceptRejectRenderer renderer = new CreateTableButton.AcceptRejectRenderer(
                        dtoList.get(j).getButtonList()
                );
                table.getColumnModel().getColumn(j).setCellRenderer(renderer);
                table.getColumnModel().getColumn(j).setCellEditor(
                        new CreateTableButton.AcceptRejectEditor(
                                dtoList.get(j).getButtonList()
                ));
            }

            if ("selectDate".equals(dtoList.get(j).getColumnType())) {
                // 使用自定义的 DatePickerEditor

                JXDatePicker datePicker = new JXDatePicker();
                datePicker.setFormats(new String[]{"yyyy-MM-dd"});

                // 增加日期变更监听器(点击日期选后保存值)
                datePicker.addActionListener(e -> {
                    // Choosing a date fires this action; stopping the active editor commits the
                    // picker's date as text into the model right away.
                    TableCellEditor editor = table.getCellEditor();
                    if (editor != null) {
                        editor.stopCellEditing(); // 结束编辑
                    }
                });
                table.getColumnModel().getColumn(j).setCellEditor(new DatePickerEditor(datePicker));
            }

            if ("dict".equals(dtoList.get(j).getColumnType())) {

                // Ids map to their items; on duplicate ids the later item wins. A dict column
                // needs a non-null dictList, as the loop over it would throw otherwise.
                Map<Long, JComboBoxItem> itemMap = new HashMap<>();
                JComboBoxItem[] dictList = dtoList.get(j).getDictList();
                for (JComboBoxItem item : dictList) {
                    itemMap.put(item.getId(), item); // 构建 ID 到对象的映射
                }

                JComboBox<JComboBoxItem> comboBox = new JComboBox<>(dictList);
                // The dropdown list shows each item's name instead of its toString text.
                comboBox.setRenderer(new BasicComboBoxRenderer() {
                    @Override
                    public Component getListCellRendererComponent(JList list, Object value,
                                                                  int index, boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        if (value instanceof JComboBoxItem) {
                            JComboBoxItem item = (JComboBoxItem) value;
                            setText(item.getName()); // 显示名称
                        }
                        return this;
                    }
                });
                // Renderer and editor share the same id map built above.
                table.getColumnModel().getColumn(j).setCellRenderer(new CellComboBoxRenderer(itemMap));
                table.getColumnModel().getColumn(j).setCellEditor(new CellComboBoxEditor(comboBox, itemMap));
            }
        }

        return table;
    }

    /**
     * Swaps in a fresh model. The columns stay, so the date and dict renderers and editors set up
     * in createCommonTable are kept; widths and button columns are set up again here.
     */
    public static void refreshTable(List<?> list, List<ColumnDto> dtoList, JTable table){
        // 创建表格数据模型
        TableModel dataModel = createCommonTableModel(list, dtoList);
        // 设置 JTable 的数据模型
        table.setAutoCreateColumnsFromModel(false);
        // Auto-creation is switched off before setModel; otherwise setModel would rebuild the
        // columns and drop the date and dict editors.
        table.setModel(dataModel);
        for (int j = 0; j < dtoList.size(); j++) {
            // Columns may have been dragged, so model column j is looked up by its view position.
            int view = table.convertColumnIndexToView(j);
            // 设置列宽度
            table.getColumnModel().getColumn(view).setPreferredWidth(dtoList.get(j).getColumnWidth());

            if (dtoList.get(j).getButtonList() != null){
                // 创建渲染器
                CreateTableButton.AcceptRejectRenderer renderer = new CreateTableButton.AcceptRejectRenderer(
                        dtoList.get(j).getButtonList()
                );
                table.getColumnModel().getColumn(view).setCellRenderer(renderer);
                table.getColumnModel().getColumn(view).setCellEditor(
                        new CreateTableButton.AcceptRejectEditor(
                                dtoList.get(j).getButtonList()
                        ));
            }

        }
    }

    public static TableModel createCommonTableModel(List<?> list, List<ColumnDto> dtoList) {
        //二维的表格值
        String[][] rowData = new String[list.size()][dtoList.size()];
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            Class clazz = object.getClass();
            for (int j = 0; j < dtoList.size(); j++) {
                //取表格对应位置值
                Method method = null;
                try {
                    String fieldName = dtoList.get(j).getColumnName();
                    String valueStr = "";

                    if (StringUtils.isNotBlank(fieldName)) {
                        // The getter name is get plus the capitalised field, e.g. nickName gives
                        // getNickName. A missing getter or failing call is caught below, leaving
                        // that one cell null.
                        method = clazz.getMethod("get" + StringUtils.capitalize(fieldName));
                        Object value = method.invoke(object);
                        if (value != null) {
                            valueStr = value.toString();
                        }
                    }

                    // Blank, selectDate and dict types copy the getter's text; autoCreate ignores
                    // it and gives the row number, e.g. row 0 gets "1". Any other type leaves the
                    // cell null.
                    if (StringUtils.isBlank(dtoList.get(j).getColumnType()) ||
                            dtoList.get(j).getColumnType().equals("selectDate")){
                        rowData[i][j] = valueStr;
                    } else if (dtoList.get(j).getColumnType().equals("dict")) {
                        rowData[i][j] = valueStr;
                    } else if (dtoList.get(j).getColumnType().equals("autoCreate")){
                        rowData[i][j] = "" + (i + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //定义每列的列名
        String[] columnNames = new String[dtoList.size()];
        for (int j = 0; j < dtoList.size(); j++) {
            columnNames[j] = dtoList.get(j).getColumnDesc();
        }
        //定义表格数据模型
        TableModel dataModel = new DefaultTableModel(rowData, columnNames);
        return dataModel;
    }

    /**
     * Walks rows in model order, so sorting the view has no effect; the list must have an element
     * for every model row.
     */
    public static void saveTableList(List<?> list, JTable table, List<ColumnDto> dtoList) {
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            Object object = list.get(i);
            Class clazz = object.getClass();
            for (int j = 0; j < dtoList.size(); j++) {
                //取表格对应位置值
                Method method = null;
                try {
                    String fieldName = dtoList.get(j).getColumnName();
                    if (StringUtils.isNotBlank(fieldName)) {
                        // Dict fields need a Long setter, e.g. boatFleetId gives
                        // setBoatFleetId(Long); every other field needs a String setter.
                        if ("dict".equals(dtoList.get(j).getColumnType())){
                            method = clazz.getMethod("set" + StringUtils.capitalize(fieldName), Long.class);
                        }else {
                            method = clazz.getMethod("set" + StringUtils.capitalize(fieldName), String.class);
                        }

                        Object value = table.getModel().getValueAt(i, j);

                        // Null cells are skipped, so the bean keeps its previous value for that
                        // field.
                        if (value != null) {
                            if ("selectDate".equals(dtoList.get(j).getColumnType())) {
                                method.invoke(object, value.toString());

                                System.out.println(value.toString().length());
                                String valueStr = value.toString();
                                // Date columns also need a setXDigit(Long) method, which receives
                                // epoch milliseconds of local midnight, or null for text that
                                // is no date.
                                Method method2 = clazz.getMethod("set" + StringUtils.capitalize(fieldName) + "Digit", Long.class);
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = null;
                                try {
                                    // Text that does not parse is printed and turns into a null
                                    // timestamp rather than stopping the row.
                                    date = format.parse(valueStr);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Long timestamp = date == null ? null : date.getTime();

                                method2.invoke(object, timestamp);
                            } else if ("dict".equals(dtoList.get(j).getColumnType())) {
                                // Dict text must be a decimal number, e.g. "12" becomes 12L;
                                // anything else throws and is caught below, so that field is left
                                // unchanged.
                                method.invoke(object, Long.parseLong(value.toString()));
                            } else {
                                method.invoke(object, value.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure in one cell is printed and the loop goes on with the next column.
                    e.printStackTrace();
                }
            }
        }
    }
}

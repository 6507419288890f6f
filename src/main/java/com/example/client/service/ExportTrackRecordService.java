/*
 * Opens a small window where the user picks a project and a node status. On export it asks for a
 * target file, loads the matching track records, wraps them in a table model built from a fixed
 * list of read-only columns, and writes that model to a single-sheet xlsx workbook. columns()
 * decides which record fields and headings are used. write() copies the header row and every cell
 * as text. An IOException is reported in a message box and is not rethrown.
 */
package com.example.client.service;

import com.example.client.dto.ColumnDto;
import com.example.client.dto.JComboBoxItem;
import com.example.client.utils.CommonTable;
import com.example.client.utils.GBC;
import com.example.server.progressTrack.service.DjJdgzNetworkLevel1Service;
import com.example.server.progressTrack.service.DjJdgzTrackRecordService;

import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 导出跟踪报表：选择工程和节点进展，导出为 xlsx
 */
@Service
public class ExportTrackRecordService {

    @Autowired
    private DjJdgzNetworkLevel1Service level1Service;
    @Autowired
    private DjJdgzTrackRecordService djJdgzTrackRecordService;

    public void openDialog(JFrame jFrame) {
        JFrame frame1 = new JFrame("导出跟踪报表");
        frame1.setSize(500, 250);
        // DISPOSE_ON_CLOSE closes only this export window and leaves the main frame running.
        frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame1.setLocationRelativeTo(null);
        frame1.setLayout(new GridBagLayout());

        JComboBox<JComboBoxItem> projectComboBox = new JComboBox<>(level1Service.getProjectList());
        // The ids 0 and 1 are passed to getList as the status filter, matching the labels shown: 0
        // for in progress, 1 for completed.
        JComboBox<JComboBoxItem> statusComboBox = new JComboBox<>(new JComboBoxItem[]{
                new JComboBoxItem(0L, "进行中"),
                new JComboBoxItem(1L, "已完成")
        });
        JButton btnExport = new JButton("导出");
        frame1.add(new JLabel("工程"), new GBC(0, 0).setAnchor(GBC.EAST).setInsets(5));
        frame1.add(projectComboBox, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(5));
        frame1.add(new JLabel("节点进展"), new GBC(0, 1).setAnchor(GBC.EAST).setInsets(5));
        frame1.add(statusComboBox, new GBC(1, 1).setAnchor(GBC.WEST).setInsets(5));
        frame1.add(btnExport, new GBC(1, 2).setAnchor(GBC.WEST).setInsets(5));

        btnExport.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(new File("跟踪报表.xlsx"));
            // Cancelling the save dialog returns before any data is loaded or any file is touched.
            if (chooser.showSaveDialog(frame1) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            // Appends the extension when it is missing, so "report" becomes "report.xlsx". The
            // check is case sensitive, so "a.XLSX" becomes "a.XLSX.xlsx".
            if (!file.getName().endsWith(".xlsx")) {
                file = new File(file.getPath() + ".xlsx");
            }
            JComboBoxItem project = (JComboBoxItem) projectComboBox.getSelectedItem();
            JComboBoxItem status = (JComboBoxItem) statusComboBox.getSelectedItem();
            // Only the IOException from write is caught here. Exceptions thrown while loading the
            // records leave the listener uncaught.
            try {
                write(CommonTable.createCommonTableModel(
                        djJdgzTrackRecordService.getList(project.getId(), Math.toIntExact(status.getId())), columns()), file);
                JOptionPane.showMessageDialog(frame1, "导出成功：" + file.getPath(), "提示", JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(frame1, "导出失败：" + ex.getMessage(), "提示", JOptionPane.ERROR_MESSAGE);
            }
        });
        frame1.setVisible(true);
    }

    /**
     * 跟踪主表的数据列
     */
    private List<ColumnDto> columns() {
        // Twelve plain columns, each with width 0, no column type, editing off, and no buttons or
        // dictionary. They name the record fields to read and the headings to show.
        List<ColumnDto> columnDto = new ArrayList<>();
        columnDto.add(new ColumnDto("工程名称", "projectName", 0, null, false, null, null));
        columnDto.add(new ColumnDto("一级节点", "level1NodeName", 0, null, false, null, null));
        columnDto.add(new ColumnDto("二级节点", "level2NodeName", 0, null, false, null, null));
        columnDto.add(new ColumnDto("项目名称", "level3NetworkName", 0, null, false, null, null));
        columnDto.add(new ColumnDto("当前节点", "level3NodeName", 0, null, false, null, null));
        columnDto.add(new ColumnDto("计划完成时间", "requiredCompletionTime", 0, null, false, null, null));
        columnDto.add(new ColumnDto("总承修单位", "generalRepair", 0, null, false, null, null));
        columnDto.add(new ColumnDto("分承修单位", "repair", 0, null, false, null, null));
        columnDto.add(new ColumnDto("历史记录", "trackNum", 0, null, false, null, null));
        columnDto.add(new ColumnDto("完成时间", "actualCompletion", 0, null, false, null, null));
        columnDto.add(new ColumnDto("附件", "fileName", 0, null, false, null, null));
        columnDto.add(new ColumnDto("备注", "remark", 0, null, false, null, null));
        return columnDto;
    }

    /**
     * Row 0 holds the column names, and model row i goes to sheet row i + 1, so a model with 3
     * rows fills sheet rows 0 to 3. Try-with-resources closes the workbook and the stream even
     * when writing throws.
     */
    private void write(TableModel model, File file) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet("跟踪报表");
            Row header = sheet.createRow(0);
            for (int j = 0; j < model.getColumnCount(); j++) {
                header.createCell(j).setCellValue(model.getColumnName(j));
            }
            for (int i = 0; i < model.getRowCount(); i++) {
                Row row = sheet.createRow(i + 1);
                for (int j = 0; j < model.getColumnCount(); j++) {
                    // Each value is cast to String, so the model must hold String values. Any
                    // other type throws ClassCastException here.
                    row.createCell(j).setCellValue((String) model.getValueAt(i, j));
                }
            }
            // The whole workbook is built in memory first and written to the file in this one
            // call.
            workbook.write(out);
        }
    }
}

/*
 * Checks the three report screens against seeded project data: the statistics table with its
 * complex header, the weekly check list of unfinished nodes, and the export dialog that writes the
 * chosen tracking list to an .xlsx file. Each screen opens on a spare frame from the event thread,
 * and disposeAll closes every window after each test.
 */
package com.example;

import static com.example.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.client.service.ExportTrackRecordService;
import com.example.client.service.ProgressPromptService;
import com.example.client.service.StatisReportsService;
import com.example.client.utils.ComplexHeaderUI;
import com.example.client.utils.ComplexTable;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:reports")
class ReportsTest {

    @Autowired
    private StatisReportsService statisReportsService;
    @Autowired
    private ProgressPromptService progressPromptService;
    @Autowired
    private ExportTrackRecordService exportTrackRecordService;

    private final JFrame frame = new JFrame();

    @AfterEach
    void closeWindows() {
        disposeAll();
    }

    /** Seed, project 1: 驾驶室修理 has a completed node and one at risk; 主机修理 has an overdue node. */
    @Test
    void statisticsCountCompletedAtRiskAndOverdueNodesPerNetwork() {
        // Row cells are compared as text: network name, node count, then completed, unfinished,
        // at-risk and overdue counts, and the completion rate. One completed node out of 3 gives
        // 33.33%, and 0 out of 2 gives 0.00%.
        onEdt(() -> statisReportsService.createTable(frame, 1L));
        ComplexTable table = all(window("统计报表"), ComplexTable.class).get(0);
        assertInstanceOf(ComplexHeaderUI.class, table.getTableHeader().getUI());
        // The header must use the complex header UI and be 50 pixels tall.
        assertEquals(50, table.getTableHeader().getPreferredSize().height);
        assertEquals(List.of("驾驶室修理", "3", "1", "2", "1", "0", "33.33%"), row(table, 0));
        assertEquals(List.of("主机修理", "2", "0", "2", "0", "1", "0.00%"), row(table, 1));
        // A table built from one header row and no data has one column per header cell.
        assertEquals(2, onEdt(() -> new ComplexTable(new Object[][]{{"项目名称", "完成率"}}, new Object[0][])).getColumnCount());
    }

    @Test
    void weeklyCheckListsUnfinishedNodesDueByThisSunday() {
        onEdt(() -> progressPromptService.createTable(frame, 1L));
        // Column 2 holds node names.
        List<String> nodes = column(all(window("周进度检查表"), JTable.class).get(0), 2);
        assertTrue(nodes.contains("拆检"));
        assertFalse(nodes.contains("验收") || nodes.contains("试车"));
        disposeAll();

        // For project id 99 the check list must open with an empty table.
        onEdt(() -> progressPromptService.createTable(frame, 99L));
        assertEquals(0, all(window("周进度检查表"), JTable.class).get(0).getRowCount());
    }

    @Test
    void exportWritesTheChosenListToXlsx(@TempDir Path dir) throws Exception {
        onEdt(() -> exportTrackRecordService.openDialog(frame));
        Window dialog = window("导出跟踪报表");
        // Chooses index 1 in the dialog's second combo box before exporting.
        onEdt(() -> all(dialog, JComboBox.class).get(1).setSelectedIndex(1));

        click(() -> button(dialog, "导出").doClick());
        // Cancelling the file chooser must write nothing into the directory.
        onEdt(() -> showing(JFileChooser.class).cancelSelection());
        assertEquals(0, dir.toFile().list().length);

        click(() -> button(dialog, "导出").doClick());
        onEdt(() -> {
            JFileChooser chooser = showing(JFileChooser.class);
            // The name is given without an extension. The export must add .xlsx and report the
            // full path in a message that has to be answered.
            chooser.setSelectedFile(dir.resolve("done").toFile());
            chooser.approveSelection();
        });
        File file = dir.resolve("done.xlsx").toFile();
        assertTrue(showing(JOptionPane.class).getMessage().toString().contains(file.getPath()));
        answer(JOptionPane.OK_OPTION);
        try (XSSFWorkbook workbook = new XSSFWorkbook(file)) {
            List<List<String>> rows = new ArrayList<>();
            for (Row row : workbook.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                row.forEach((Cell cell) -> cells.add(cell.getStringCellValue()));
                rows.add(cells);
            }
            // The sheet must hold one header row and one data row. Column 8 of the data row gives
            // the record count as text.
            assertEquals(2, rows.size());
            assertEquals(List.of("工程名称", "当前节点", "历史记录"), List.of(rows.get(0).get(0), rows.get(0).get(4), rows.get(0).get(8)));
            assertEquals(List.of("1号船坞修工程", "拆检", "2"), List.of(rows.get(1).get(0), rows.get(1).get(4), rows.get(1).get(8)));
        }
    }

    /**
     * Each cell is converted with String.valueOf, so counts and rates compare as strings.
     */
    private static List<String> row(JTable table, int row) {
        List<String> values = new ArrayList<>();
        for (int column = 0; column < table.getColumnCount(); column++) {
            values.add(String.valueOf(table.getValueAt(row, column)));
        }
        return values;
    }
}

/*
 * Spring Boot test on an in-memory H2 database that drives the track-record tab built by
 * TrackRecordManageService into a frame that is never shown. Each test builds a fresh panel and
 * disposes all windows afterwards. The tests select combo boxes, click table cells and edit
 * buttons, read rendered and model values, and for saves also check the data through
 * DjJdgzTrackRecordService. The checks cover the listed nodes, their history windows, the record
 * editor, and how saving changes the counts and the list.
 */
package com.example;

import static com.example.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.client.service.TrackRecordManageService;
import com.example.server.progressTrack.model.DjJdgzTrackRecord;
import com.example.server.progressTrack.service.DjJdgzTrackRecordService;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Project 1 of the seed is only read here; the saves work on project 2, whose nodes have no records.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:track")
class TrackRecordTest {

    @Autowired
    private TrackRecordManageService trackRecordManageService;
    @Autowired
    private DjJdgzTrackRecordService trackRecordService;

    /**
     * Passed as the owner to the tab; tests check its enabled state to see that history and editor
     * windows block it while open and release it on close.
     */
    private final JFrame frame = new JFrame();
    private JPanel panel;
    private JTable table;

    @BeforeEach
    void openTab() {
        panel = trackRecordManageService.createTable(1400, 800, frame);
        // The tab's first table lists the nodes; column 9 holds the 编辑 button and column 10 the
        // count of history records.
        table = all(panel, JTable.class).get(0);
    }

    @AfterEach
    void closeWindows() {
        disposeAll();
    }

    @Test
    void listsEachUnfinishedNodeOfTheFirstProject() {
        // Four unfinished nodes: two third-level nodes under each of two second-level nodes, and
        // only the first of each pair has a record.
        assertEquals(List.of("驾驶室修理", "驾驶室修理", "主机修理", "主机修理"), column(table, 4));
        assertEquals(List.of("修理", "验收", "拆检", "试车"), column(table, 5));
        assertEquals(List.of("1", "0", "1", "0"), column(table, 10));
        assertEquals(List.of("1号船坞修工程", "船体", "上层建筑", "第一修船厂 王工 13800000001"),
                List.of(table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(0, 3), table.getValueAt(0, 7)));
    }

    @Test
    void choosingProjectOrStatusReloadsTheRows() {
        // The second combo box picks the status; its index 1 is the completed list, which for
        // project 1 holds a single node that has two records.
        select(1, 1);
        assertEquals(List.of("拆检"), column(table, 5));
        assertEquals(List.of("2"), column(table, 10));
        // The first combo box picks the project; index 1 is project 2.
        select(0, 1);
        assertTrue(column(table, 1).stream().allMatch("2号船中修工程"::equals));
    }

    @Test
    void historyCountOpensTheNodesRecordsNewestFirst() {
        // Row 1 shows a count of 0, so the click must open no history window.
        clickTable(1, 10);
        assertTrue(showingWindows().stream().noneMatch(w -> w instanceof JFrame && "历史跟踪记录".equals(((JFrame) w).getTitle())));

        select(1, 1);
        clickTable(0, 10);
        Window history = window("历史跟踪记录");
        assertFalse(frame.isEnabled());
        JTable records = all(history, JTable.class).get(0);
        // Column 7 shows the status: the completed record comes first, then the one in progress.
        assertEquals(List.of("已完成", "进行中"), List.of(shown(records, 0, 7), shown(records, 1, 7)));
        assertEquals(List.of("线下", "无"), List.of(shown(records, 0, 1), shown(records, 0, 8)));
        close(history);
        assertTrue(frame.isEnabled());
    }

    @Test
    void historyCountStillOpensWhenItsColumnIsDragged() {
        // Moves the count column to view position 0; the click on view column 0 must still open
        // the history.
        onEdt(() -> table.moveColumn(10, 0));
        clickTable(0, 0);
        close(window("历史跟踪记录"));
    }

    @Test
    void editorShowsLatestRecordOrTheNetworksRepairUnits() {
        // Row 0 has a record, so the editor shows its fields and 有 in the third combo box; row 1
        // has none, so it shows the repair units from the row's network text.
        clickCell(table, 0, 9, "编辑");
        Window editor = window("跟踪记录");
        assertTrue(texts(editor).containsAll(List.of("船坞", "备件未到", "催备件")));
        assertEquals("有", all(editor, JComboBox.class).get(2).getSelectedItem().toString());
        close(editor);
        assertTrue(frame.isEnabled());

        clickCell(table, 1, 9, "编辑");
        editor = window("跟踪记录");
        assertTrue(texts(editor).containsAll(List.of("第一修船厂", "王工", "船体车间", "李工")));
        assertFalse(texts(editor).contains("船坞"));
    }

    @Test
    void completedListShowsTheRecordWithoutSaving() {
        select(1, 1);
        clickCell(table, 0, 9, "编辑");
        // The completed list opens the editor with 确定 disabled.
        assertFalse(button(window("跟踪记录"), "确定").isEnabled());
    }

    @Test
    void savingAddsARecordAndCompletedNodesLeaveTheList() {
        // Project 2 has three unfinished nodes and no records.
        select(0, 1);
        assertEquals(List.of("检测", "更换", "通电"), column(table, 5));

        // Saving as in progress keeps the node listed and raises its count from 0 to 1.
        save(1, "进行中", "已到场");
        assertTrue(frame.isEnabled());
        assertEquals(List.of("0", "1", "0"), column(table, 10));
        clickTable(1, 10);
        JTable records = all(window("历史跟踪记录"), JTable.class).get(0);
        assertEquals(List.of("已到场"), column(records, 2));
        close(window("历史跟踪记录"));

        // A second save as completed removes the node; getList(2L, 1) then returns it with a count
        // of 2, and its newest history record holds the new location.
        save(1, "已完成", "完工");
        assertEquals(List.of("检测", "通电"), column(table, 5));
        List<DjJdgzTrackRecord> done = trackRecordService.getList(2L, 1);
        assertEquals(List.of("更换", 2), List.of(done.get(0).getLevel3NodeName(), done.get(0).getTrackNum()));
        assertEquals("完工", trackRecordService.getHistory(done.get(0).getLevel3NodeId()).get(0).getTrackLocation());

        // With 更换 gone, row 1 is now 通电.
        clickCell(table, 1, 9, "编辑");
        assertTrue(all(window("跟踪记录"), JLabel.class).stream().anyMatch(l -> "通电".equals(l.getText())));
    }

    /** Opens the editor on a row of project 2, sets 节点进展 and 跟踪地点, and presses 确定. */
    private void save(int row, String status, String location) {
        clickCell(table, row, 9, "编辑");
        Window editor = window("跟踪记录");
        onEdt(() -> {
            all(editor, JTextField.class).get(0).setText(location);
            // Index 1 of the second combo box is 已完成 and index 0 is 进行中.
            all(editor, JComboBox.class).get(1).setSelectedIndex("已完成".equals(status) ? 1 : 0);
            button(editor, "确定").doClick();
        });
    }

    private void select(int comboBox, int index) {
        // Combo boxes are numbered in component tree order, as all returns them.
        onEdt(() -> all(panel, JComboBox.class).get(comboBox).setSelectedIndex(index));
    }

    private void clickTable(int row, int column) {
        click(() -> {
            Rectangle cell = table.getCellRect(row, column, false);
            // A single click two pixels inside the cell, queued through click so that a modal
            // history window cannot block the test.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
        });
    }

    private static List<String> texts(Window window) {
        // Texts of every text field in the window, in tree order.
        return all(window, JTextField.class).stream().map(JTextField::getText).toList();
    }
}

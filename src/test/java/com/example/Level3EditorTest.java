/*
 * Drives the three-level network editor through the real Swing UI inside a Spring Boot context.
 * Each test opens the main window, picks a network and presses the edit button through openEditor,
 * then checks both what the editor shows and what the services read back from the database. UI
 * actions run on the event thread through the SwingTestSupport helpers, which also find windows
 * and components, and disposeAll closes every window after each test.
 */
package com.example;

import static com.example.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.client.Main;
import com.example.server.progressTrack.model.DjJdgzNetworkLevel3List;
import com.example.server.progressTrack.service.DjJdgzNetworkLevel3ListService;
import com.example.server.progressTrack.service.DjJdgzNetworkLevel3Service;
import com.example.server.progressTrack.service.DjJdgzTrackRecordService;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.Window;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Each test class names its own in-memory H2 database, so these saves stay apart from the other
 * classes' data.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:level3")
class Level3EditorTest {

    @Autowired
    private Main main;
    @Autowired
    private DjJdgzNetworkLevel3ListService level3ListService;
    @Autowired
    private DjJdgzNetworkLevel3Service level3Service;
    @Autowired
    private DjJdgzTrackRecordService trackRecordService;

    private Window mainWindow;

    @AfterEach
    void closeWindows() {
        disposeAll();
    }

    @Test
    void editOpensTheNetworksNodesBesideItsDiagram() {
        // The fourth combo box entry is at index 1. While the editor is open the main window must
        // be disabled, and closing the editor must enable it again.
        Window editor = openEditor(1);
        assertFalse(mainWindow.isEnabled());
        JTable table = all(editor, JTable.class).get(0);
        // Row 1 must show the team name in column 1 and the process name in column 2, and the
        // diagram must hold one labelled box per node in table order.
        assertEquals(List.of("轮机", "试车"), List.of(shown(table, 1, 1), table.getValueAt(1, 2)));
        assertEquals(List.of("拆检", "试车"), labels(editor));

        mxGraphComponent component = all(editor, mxGraphComponent.class).get(0);
        double scale = component.getGraph().getView().getScale();
        // A wheel event with rotation -1 on the viewport must zoom in, which the test checks by
        // the view scale growing.
        onEdt(() -> component.getViewport().dispatchEvent(new MouseWheelEvent(component.getViewport(),
                MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        assertTrue(component.getGraph().getView().getScale() > scale);
        close(editor);
        assertTrue(mainWindow.isEnabled());
    }

    @Test
    void networkWithoutNodesStartsFromTheDefaultsAndSavesThem() {
        // Network index 3 has no stored nodes, so the editor starts from the three template nodes.
        // Saving inserts them under network id 4.
        Window editor = openEditor(3);
        assertEquals(List.of("拆检", "修理", "验收"), column(all(editor, JTable.class).get(0), 2));
        onEdt(() -> button(editor, "保存数据").doClick());

        assertEquals(3, level3ListService.getList(4L).size());
        assertEquals(List.of("拆检", "修理", "验收"), labels(editor));
        // A node with no tracking record counts as unfinished, so all three new nodes appear in
        // project 2's status 0 list.
        assertEquals(3, trackRecordService.getList(2L, 0).stream().filter(r -> "照明修理".equals(r.getLevel3NetworkName())).count());
    }

    @Test
    void savedListIsStoredAsShownAndKeptNodesKeepTheirRecords() {
        Window editor = openEditor(0);
        JTable table = all(editor, JTable.class).get(0);
        // Row 2 is removed with the delete button in column 4. Then row 0's team and row 1's name
        // and date are changed in the model before saving.
        clickCell(table, 2, 4, "删除");
        onEdt(() -> {
            table.getModel().setValueAt(3L, 0, 1);
            table.getModel().setValueAt("修理完", 1, 2);
            table.getModel().setValueAt("2030-01-31", 1, 3);
            button(editor, "保存数据").doClick();
        });

        List<DjJdgzNetworkLevel3List> nodes = level3ListService.getList(1L);
        // Kept nodes keep ids 11 and 12 because save updates them instead of inserting them again,
        // and the removed id 13 is gone.
        assertEquals(List.of(11L, 12L), nodes.stream().map(DjJdgzNetworkLevel3List::getId).toList());
        assertEquals(List.of(3L, "修理完", "2030-01-31"),
                List.of(nodes.get(0).getTeamgroupId(), nodes.get(1).getProcessName(), nodes.get(1).getRequiredCompletionTime()));
        // The network's content column and the redrawn diagram must both follow the saved list
        // order.
        assertEquals("拆检\n修理完", level3Service.get(1L).getContent());
        assertEquals(List.of("拆检", "修理完"), labels(editor));
        // Node 11's two records survive the save because records refer to the node id, and that id
        // did not change.
        assertEquals(2, trackRecordService.getHistory(11L).size());
        // Node 13 no longer appears in the project's list, since that query starts from the node
        // table.
        assertTrue(trackRecordService.getList(1L, 0).stream().noneMatch(r -> r.getLevel3NodeId() == 13L));
    }

    @Test
    void clearedDateIsNotFilledFromTheCellEditedBefore() {
        JTable table = all(openEditor(1), JTable.class).get(0);
        onEdt(() -> {
            // Clears row 0's date, edits row 1's date cell, then reopens row 0. The cleared cell
            // must stay null instead of taking the date left in the shared editor from row 1.
            table.editCellAt(0, 3);
            ((JXDatePicker) table.getEditorComponent()).setDate(null);
            table.getCellEditor().stopCellEditing();
            table.editCellAt(1, 3);
            table.getCellEditor().stopCellEditing();
            table.editCellAt(0, 3);
            table.getCellEditor().stopCellEditing();
        });
        assertNull(table.getValueAt(0, 3));
    }

    /** Starts the main window, picks a network on the tab 三级网络图 and presses 编辑. */
    private Window openEditor(int network) {
        // Start receives null and 1L. The network combo box on the tab at index 2 is found as the
        // first one holding four items.
        onEdt(() -> main.Start(null, 1L));
        mainWindow = window("修理进度跟踪系统");
        JTabbedPane tabs = all(mainWindow, JTabbedPane.class).get(0);
        onEdt(() -> {
            tabs.setSelectedIndex(2);
            all(tabs, JComboBox.class).stream().filter(box -> box.getItemCount() == 4).findFirst().orElseThrow()
                    .setSelectedIndex(network);
            button(tabs, "编辑").doClick();
        });
        return window("三级网络图编辑");
    }

    private static List<Object> labels(Window editor) {
        mxGraph graph = all(editor, mxGraphComponent.class).get(0).getGraph();
        // Reads the labels of the vertices directly under the default parent, on the event thread
        // and in the graph's child order.
        return onEdt(() -> Arrays.stream(graph.getChildVertices(graph.getDefaultParent())).map(graph::getLabel).map(Object.class::cast).toList());
    }
}

/*
 * Builds the Swing panel for the track-record main page: a toolbar with three report buttons and
 * project and status drop-downs, above a scrollable table of DjJdgzTrackRecord rows. All listeners
 * share the fields list, columnDto and table. The drop-downs reload list through
 * djJdgzTrackRecordService.getList and refresh the table. A click on the history-count column
 * opens history(). tableModelListener reacts to the edit button cell by loading or filling the
 * record and opening the edit dialog. createTable must run before any of these listeners fires,
 * because it assigns the list, columnDto and table they read.
 */
package com.example.client.service;

import com.example.client.dto.ColumnDto;
import com.example.client.dto.JComboBoxItem;
import com.example.client.model.TableButton;
import com.example.client.utils.CommonTable;
import com.example.server.progressTrack.model.DjJdgzNetworkLevel3;
import com.example.server.progressTrack.model.DjJdgzTrackRecord;
import com.example.server.progressTrack.service.DjJdgzNetworkLevel1Service;
import com.example.server.progressTrack.service.DjJdgzNetworkLevel3Service;
import com.example.server.progressTrack.service.DjJdgzTrackRecordService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;

import lombok.Setter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 跟踪记录主页面
 *
 */
@Service
public class TrackRecordManageService {
    /**
     * Spring injects these collaborators. The report buttons and the edit handler hand the parent
     * frame to them so they can open their own windows.
     */
    @Autowired
    private ProgressPromptService progressPromptService;        // 周进度检查表
    @Autowired
    private DjJdgzTrackRecordService djJdgzTrackRecordService;         // 跟踪计划主服务
    @Autowired
    private DjJdgzNetworkLevel1Service level1Service;           // 跟踪计划工程服务
    @Autowired
    private DjJdgzNetworkLevel3Service level3Service;           // 管理节点服务
    @Autowired
    private StatisReportsService statistReportsService;         // 统计报表
    @Autowired
    private ExportTrackRecordService exportTrackRecordService;  // 导出追踪报表
    @Autowired
    private TrackRecordAddOrUpdate addOrUpdate;                 // 追踪记录编辑

    /**
     * Assigned only in createTable. The combo listeners, the mouse listener and the edit handler
     * all reach it through this field, so they work on one instance. The list field below holds
     * its rows in model order, which lets handlers index it with model row numbers.
     */
    private JTable table;

    /** 表格数据 */
    @Setter
    private List<DjJdgzTrackRecord> list;
    /** 表格列 */
    private List<ColumnDto> columnDto;

    /**
     * 创建跟踪记录首页表格
     * @return
     */
    public JPanel createTable(Integer width, Integer height, JFrame jFrame) {
        JPanel panel = new JPanel();

        JPanel topJpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));         // 上方工具栏面板
        topJpanel.setPreferredSize(new Dimension(width,37));
        topJpanel.setBackground(Color.WHITE);

        JPanel centerJpanel = new JPanel();                                     // 中间表格面板
        // The width shrinks by 20 and the height by 100 to leave room for the 37-pixel toolbar.
        // For example, 1400x900 gives a 1380x800 centre panel.
        centerJpanel.setPreferredSize(new Dimension(width - 20, height - 100));
        centerJpanel.setBackground(Color.WHITE);

        // panel keeps JPanel's default FlowLayout, which ignores these BorderLayout constraints.
        // The two sub-panels are therefore placed in add order by their preferred sizes.
        panel.add(topJpanel, BorderLayout.NORTH);
        panel.add(centerJpanel, BorderLayout.CENTER);

        // Needs at least one project. With an empty array getSelectedItem returns null, and the
        // initial getList call below throws NullPointerException on getId.
        JComboBoxItem[] projectList = level1Service.getProjectList();

        // Ids 0 and 1 become the int status filter through Math.toIntExact. Because 0 is first,
        // the table opens on that status.
        JComboBoxItem[] statusList = new JComboBoxItem[]{
                new JComboBoxItem(0L, "进行中"),
                new JComboBoxItem(1L, "已完成")
        };

        JButton btnTj = new JButton("统计报表");
        JButton btnJc = new JButton("周进度检查表");
        JButton btnExport = new JButton("导出跟踪报表");

        // 选择内容初始化
        JComboBox<JComboBoxItem> projectComboBox = new JComboBox<>(projectList);
        JComboBox<JComboBoxItem> statusComboBox = new JComboBox<>(statusList);
        // Read before any listener is attached, so the first load uses the default selections: the
        // first project and status 0.
        JComboBoxItem selectedProject = (JComboBoxItem) projectComboBox.getSelectedItem();
        JComboBoxItem selectedStatus = (JComboBoxItem) statusComboBox.getSelectedItem();
        // A project change re-queries with both current selections. JComboBox fires
        // itemStateChanged for the deselected item and again for the selected one, so one user
        // change runs this body twice.
        projectComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent event) {
                JComboBoxItem selectedProjectNow = (JComboBoxItem) projectComboBox.getSelectedItem();
                JComboBoxItem selectedStatusNow = (JComboBoxItem) statusComboBox.getSelectedItem();
                Long level1Id = selectedProjectNow.getId();
                Long status = selectedStatusNow.getId();
                // Reassigning the shared list keeps the edit handler and the history click
                // indexing the rows now shown.
                list = djJdgzTrackRecordService.getList(level1Id, Math.toIntExact(status));
                CommonTable.refreshTable(list, columnDto, table);
                table.setRowHeight(25);
                table.setAutoCreateRowSorter(true);
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                // Registers the edit handler on whatever model the table holds after the refresh.
                tableModelListener(table, jFrame);
            }
        });
        // Runs the same reload as the project listener, triggered by a status change.
        statusComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent event) {
                JComboBoxItem selectedProjectNow = (JComboBoxItem) projectComboBox.getSelectedItem();
                JComboBoxItem selectedStatusNow = (JComboBoxItem) statusComboBox.getSelectedItem();
                Long level1Id = selectedProjectNow.getId();
                Long status = selectedStatusNow.getId();
                list = djJdgzTrackRecordService.getList(level1Id, Math.toIntExact(status));
                CommonTable.refreshTable(list, columnDto, table);
                table.setRowHeight(25);
                table.setAutoCreateRowSorter(true);
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                tableModelListener(table, jFrame);
            }
        });

        // 先添加所有控件，然后再设置大小
        topJpanel.add(btnTj);
        topJpanel.add(btnJc);
        topJpanel.add(btnExport);
        topJpanel.add(projectComboBox);
        topJpanel.add(statusComboBox);

        // 添加控件后设置选择框大小
        projectComboBox.setPreferredSize(new Dimension(300, 28));
        statusComboBox.setPreferredSize(new Dimension(300, 28));

        // 按下拉框初始选择加载表格内容
        list = djJdgzTrackRecordService.getList(selectedProject.getId(), Math.toIntExact(selectedStatus.getId()));

        // 生成表格列数据
        List<TableButton> buttonList = new ArrayList<>();
        // The key "edit" is the same string tableModelListener compares a changed cell value
        // against to detect the edit button.
        buttonList.add(new TableButton("edit", "编辑"));

        // The order of these entries fixes the model column indexes: 0 is the auto-numbered row, 9
        // is the button column and 10 is trackNum, which the mouse listener tests.
        columnDto = new ArrayList<>();
        columnDto.add(new ColumnDto("序号", "", 50, "autoCreate", false, null, null));
        columnDto.add(new ColumnDto("工程名称", "ProjectName", 180, null, false, null, null));
        columnDto.add(new ColumnDto("一级节点", "level1NodeName", 120, null, false, null, null));
        columnDto.add(new ColumnDto("二级节点", "level2NodeName", 120, null, false, null,null));
        columnDto.add(new ColumnDto("项目名称", "level3NetworkName", 120, null, false, null, null));
        columnDto.add(new ColumnDto("当前节点", "level3NodeName", 120, null, false, null, null));
        columnDto.add(new ColumnDto("计划完成时间", "requiredCompletionTime", 200, null, false, null,null));
        columnDto.add(new ColumnDto("总承修单位", "generalRepair", 180, null, false, null, null));
        columnDto.add(new ColumnDto("分承修单位", "repair", 180, null, false, null, null));
        columnDto.add(new ColumnDto("跟踪记录", "", 100, "", true, buttonList, null));
        columnDto.add(new ColumnDto("历史记录", "trackNum", 50, null, false, null, null));
        columnDto.add(new ColumnDto("完成时间", "actualCompletion", 200, null, false, null, null));
        columnDto.add(new ColumnDto("附件", "fileName", 200, null, false, null,null));
        columnDto.add(new ColumnDto("备注", "remark", 120, null, false, null, null));

        // Built from list and columnDto, both assigned just above. The row sorter enabled next
        // lets view rows differ from model rows.
        table = CommonTable.createCommonTable(list, columnDto);
        table.setRowHeight(25);
        table.setAutoCreateRowSorter(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Opens the history window only when the count is above zero. For example, a row showing 3
        // opens history for its level3NodeId, while a row showing 0 does nothing.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());

                // rowAtPoint and columnAtPoint return -1 when the click lands outside every cell.
                if (row >= 0 && column >= 0) {
                    // Model column 10 is the eleventh entry of columnDto, the trackNum history
                    // count; adding columns before it means changing this index.
                    if (table.convertColumnIndexToModel(column) == 10) {
                        Object cellValue = table.getValueAt(row, column);

                        // Expects the trackNum cell to hold an integer. A null cell throws on
                        // toString, and non-numeric text throws NumberFormatException.
                        Integer value = Integer.parseInt(cellValue.toString());

                        if (value > 0) {
                            // 表格可排序，需将视图行号转换为数据行号
                            DjJdgzTrackRecord djJdgzTrackRecord = list.get(table.convertRowIndexToModel(row));
                            history(jFrame, djJdgzTrackRecord.getLevel3NodeId());
                        }
                    }
                }
            }
        });

        // Both report buttons read the project selected at click time, not at panel creation, and
        // pass its id with the parent frame.
        btnTj.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JComboBoxItem selectedProjectNow = (JComboBoxItem) projectComboBox.getSelectedItem();
                statistReportsService.createTable(jFrame, selectedProjectNow.getId());

            }
        });

        btnJc.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JComboBoxItem selectedProjectNow = (JComboBoxItem) projectComboBox.getSelectedItem();
                progressPromptService.createTable(jFrame, selectedProjectNow.getId());
            }
        });

        // The export dialog receives only the parent frame; neither drop-down's selection is
        // passed to it.
        btnExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exportTrackRecordService.openDialog(jFrame);
            }
        });

        // Registers the edit handler on the first model. Each drop-down reload registers it again.
        tableModelListener(table, jFrame);

        // 将表格添加到滚动面板
        JScrollPane scrollPane = new JScrollPane(table,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportView(table);
        scrollPane.getViewport().setBackground(Color.WHITE);
        // Both scroll bars are always shown, so with AUTO_RESIZE_OFF the fixed column widths can
        // be scrolled sideways. The pane is 20 pixels shorter than its centre panel.
        scrollPane.setPreferredSize(new Dimension(width - 20, height - 120));
        centerJpanel.add(scrollPane);


        return panel;
    }

    /**
     * 根据等级3节点获取的历史记录
     * @param jFrame 父级页面
     * @param level3NodeId 当前节点
     */
    public void history(JFrame jFrame, Long level3NodeId){
        // ------------------- 创建子表格 -------------------
        jFrame.setEnabled(false); // 禁用所有组件

        // 1. 创建子窗口
        JFrame frame1 = new JFrame("历史跟踪记录");
        // The parent frame was just disabled so this window behaves like a modal one. The parent
        // is re-enabled only by the windowClosing listener below.
        frame1.setSize(1500, 800);
        frame1.setResizable(true);
        // 关闭时只释放当前窗口，不退出整个程序
        frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame1.setLocationRelativeTo(null); // 屏幕居中显示
        // windowClosing fires when the user closes the window. DISPOSE_ON_CLOSE then releases only
        // this window.
        frame1.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                jFrame.setEnabled(true); // 恢复父组件交互
            }
        });

        // 创建子弹窗内部表格
        List<ColumnDto> columnDto = new ArrayList<>();
        // The local columnDto and list shadow the fields, so this window leaves the main table's
        // rows and columns untouched. The rows are fetched once and never reloaded.
        List<DjJdgzTrackRecord> list = djJdgzTrackRecordService.getHistory(level3NodeId);

        // Each of these three arrays becomes the last ColumnDto argument of a "dict" column below,
        // pairing ids 0 and 1 with a label each.
        JComboBoxItem[] trackList = new JComboBoxItem[]{
                new JComboBoxItem(0L, "线下"),
                new JComboBoxItem(1L, "电话")
        };

        JComboBoxItem[] statusList = new JComboBoxItem[]{
                new JComboBoxItem(0L, "进行中"),
                new JComboBoxItem(1L, "已完成")
        };

        JComboBoxItem[] hasDelayRiskList = new JComboBoxItem[]{
                new JComboBoxItem(0L, "无"),
                new JComboBoxItem(1L, "有")
        };

        columnDto.add(new ColumnDto("序号", "", 50, "autoCreate", false, null, null));
        columnDto.add(new ColumnDto("跟踪方式", "trackMethod", 80, "dict", false, null, trackList));
        columnDto.add(new ColumnDto("跟踪地点", "trackLocation", 160, null, false, null, null));
        columnDto.add(new ColumnDto("助修人及其联系方式", "trackPerson", 160, null, false, null,null));
        columnDto.add(new ColumnDto("厂方及其联系方式", "trackedPerson", 160, null, false, null,null));
        columnDto.add(new ColumnDto("总承修单位", "generalRepair", 160, null, false, null, null));
        columnDto.add(new ColumnDto("分承修单位", "repair", 160, null, false, null, null));
        columnDto.add(new ColumnDto("节点进展", "currentStatus", 100, "dict", false, null, statusList));
        columnDto.add(new ColumnDto("有无脱期风险", "hasDelayRisk", 50, "dict", false, null, hasDelayRiskList));
        columnDto.add(new ColumnDto("预计完成时间", "estimatedCompletionTime", 120, "selectDate", false, null,null));
        columnDto.add(new ColumnDto("存在问题", "problem", 120, null, false, null,null));
        columnDto.add(new ColumnDto("后续计划", "followupPlan", 120, null, false, null, null));
        columnDto.add(new ColumnDto("备注", "remark", 120, null, false, null, null));

        JTable subTable = CommonTable.createCommonTable(list, columnDto);
        subTable.setRowHeight(25);
        // No row sorter is set here, unlike the main table, and the columns are resized to fit the
        // window width.
        subTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); // 自适应宽度

        JScrollPane scrollPane = new JScrollPane(subTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportView(subTable);
        scrollPane.getViewport().setBackground(Color.WHITE);

        // The frame's content pane uses BorderLayout by default, so the scroll pane goes to its
        // centre and fills the window.
        frame1.add(scrollPane); // 滚动面板添加到子弹窗
        frame1.setVisible(true);

    }

    /**
     * 表格单元格变化事件
     * @param table
     * @param jFrame
     */
    public void tableModelListener(JTable table, JFrame jFrame){
        // 功能：动态获取当前表格的模型并添加监听器，监听单元格的各种变化。
        table.getModel().addTableModelListener(e -> {
            // Only UPDATE events are handled. Insert and delete events from a reload pass through.
            if (e.getType() == TableModelEvent.UPDATE){

                // 获取变化的行和列的索引
                int row = e.getFirstRow();
                // row is a model index, so list.get(row) reads the correct record even when the
                // view is sorted.
                int column = e.getColumn();

                // 获取新值（当前单元格内容）
                Object newValue = table.getModel().getValueAt(row, column);

                // 点击编辑按钮
                if (newValue.equals("edit")) {
                    // 1. 获取旧数据对象
                    DjJdgzTrackRecord data = list.get(row);
                    // 2. 保存需要继承的工程ID
                    Long level1Id = data.getLevel1NetworkId();

                    // 3. 用 level3NodeName 填充 processName
                    data.setProcessName(data.getLevel3NodeName());

                    // 获取是否可更新标识
                    Boolean isUpdate = data.getIsUpdate();

                    // 4. 已有记录则重新查询，否则从管理节点配置填充承修单位信息
                    if (data.getId() != null) {
                        // A row with an id is reloaded from the service. The project id and
                        // isUpdate flag captured above are copied onto the reloaded object; every
                        // other value set on the row object stays behind.
                        data = djJdgzTrackRecordService.get(data.getId());
                        data.setLevel1NetworkId(level1Id);
                        data.setIsUpdate(isUpdate);
                    }else{
                        // A row with no id gets its six general and sub repair-unit fields from
                        // the level-3 network record named by getLevel3NetworkId.
                        DjJdgzNetworkLevel3 level3 = level3Service.get(data.getLevel3NetworkId());
                        data.setGeneralRepairUnit(level3.getGeneralRepairUnit());
                        data.setGeneralRepairUnitDirector(level3.getGeneralRepairUnitDirector());
                        data.setGeneralRepairUnitContact(level3.getGeneralRepairUnitContact());
                        data.setRepairUnit(level3.getRepairUnit());
                        data.setRepairUnitDirector(level3.getRepairUnitDirector());
                        data.setRepairUnitContact(level3.getRepairUnitContact());
                    }

                    //编辑跟踪记录
                    addOrUpdate.openDialog(data,jFrame,level1Id,columnDto,table);
                    // Runs after openDialog has built the dialog. jFrame is passed to that dialog
                    // together with columnDto and table.
                    jFrame.setEnabled(false); // 禁用所有组件
                }

                // 打印变化信息
                System.out.println("单元格变化: 行=" + row + ", 列=" + column + ", 新值=" + newValue);
            }
        });
    }


}

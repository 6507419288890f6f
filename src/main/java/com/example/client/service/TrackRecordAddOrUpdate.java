/*
 * Shows a form for one track record, prefilled from the given object. On confirm it copies every
 * field back into that object, saves it, reloads the in-progress list for the project, and redraws
 * the caller's table. Both the window-closing listener and the save handler call setEnabled(true)
 * on the parent frame. Combo boxes map to ids 0 and 1, and dates are kept as yyyy-MM-dd strings.
 * The confirm button works only when the record's isUpdate flag is true.
 */
package com.example.client.service;

import com.example.client.dto.ColumnDto;
import com.example.client.dto.JComboBoxItem;
import com.example.client.utils.BoxItemUtils;
import com.example.client.utils.CommonTable;
import com.example.client.utils.GBC;
import com.example.server.progressTrack.model.DjJdgzTrackRecord;
import com.example.server.progressTrack.service.DjJdgzTrackRecordService;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXDatePicker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 跟踪记录编辑：确定后保存为该节点的一条新记录
 */
@Service
public class TrackRecordAddOrUpdate {

    @Autowired
    private DjJdgzTrackRecordService djJdgzTrackRecordService;
    @Autowired
    private TrackRecordManageService trackRecordManageService;

    /**
     * columnDto and table describe the caller's table. They are used only to redraw that table
     * after a save.
     */
    public void openDialog(DjJdgzTrackRecord data, JFrame jFrame, Long level1Id, List<ColumnDto> columnDto, JTable table) {
        JFrame frame1 = new JFrame("跟踪记录");
        frame1.setSize(1000, 700);
        frame1.setResizable(false);
        frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame1.setLocationRelativeTo(null);
        // Closing from the title bar never reaches the save handler, so the parent is re-enabled
        // here as well.
        frame1.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                jFrame.setEnabled(true); // 恢复父组件交互
            }
        });
        frame1.setLayout(new GridBagLayout());

        // The ids in these lists are the values written into the record's fields on save.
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

        // The helper selects the item whose id matches the record's value. A null value leaves the
        // first item selected, and that item is what gets saved if the user does not change it.
        JComboBox<JComboBoxItem> trackMethod = comboBox(trackList, data.getTrackMethod());
        JTextField trackLocation = new JTextField(data.getTrackLocation(), 12);
        JTextField trackPerson = new JTextField(data.getTrackPerson(), 12);
        JTextField trackedPerson = new JTextField(data.getTrackedPerson(), 12);
        JTextField generalRepairUnit = new JTextField(data.getGeneralRepairUnit(), 12);
        JTextField repairUnit = new JTextField(data.getRepairUnit(), 12);
        JTextField generalRepairUnitDirector = new JTextField(data.getGeneralRepairUnitDirector(), 12);
        JTextField repairUnitDirector = new JTextField(data.getRepairUnitDirector(), 12);
        JTextField generalRepairUnitContact = new JTextField(data.getGeneralRepairUnitContact(), 12);
        JTextField repairUnitContact = new JTextField(data.getRepairUnitContact(), 12);
        JComboBox<JComboBoxItem> currentStatus = comboBox(statusList, data.getCurrentStatus());
        JComboBox<JComboBoxItem> hasDelayRisk = comboBox(hasDelayRiskList, data.getHasDelayRisk());
        // Dates move between the record's yyyy-MM-dd text and java.util.Date through datePicker
        // when the form is filled and dateText when it is saved.
        JXDatePicker estimatedCompletionTime = datePicker(data.getEstimatedCompletionTime());
        JXDatePicker actualCompletion = datePicker(data.getActualCompletion());
        JTextField problem = new JTextField(data.getProblem(), 12);
        JTextField followupPlan = new JTextField(data.getFollowupPlan(), 12);
        JTextField remark = new JTextField(data.getRemark(), 12);
        // The file chooser fills this field with the chosen file's full path, and text can also be
        // typed by hand. Only the text is stored in the record.
        JTextField fileName = new JTextField(data.getFileName(), 8);
        JButton btnFile = new JButton("选择");
        JPanel filePanel = new JPanel();
        filePanel.add(fileName);
        filePanel.add(btnFile);
        btnFile.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(frame1) == JFileChooser.APPROVE_OPTION) {
                fileName.setText(chooser.getSelectedFile().getPath());
            }
        });

        frame1.add(new JLabel("节点"), new GBC(0, 0).setAnchor(GBC.EAST).setInsets(5));
        frame1.add(new JLabel(data.getProcessName()), new GBC(1, 0).setAnchor(GBC.WEST).setInsets(5));
        addField(frame1, 0, 1, "跟踪方式", trackMethod);
        addField(frame1, 2, 1, "跟踪地点", trackLocation);
        addField(frame1, 0, 2, "助修人及其联系方式", trackPerson);
        addField(frame1, 2, 2, "厂方及其联系方式", trackedPerson);
        addField(frame1, 0, 3, "总承修单位", generalRepairUnit);
        addField(frame1, 2, 3, "分承修单位", repairUnit);
        addField(frame1, 0, 4, "总承修单位负责人", generalRepairUnitDirector);
        addField(frame1, 2, 4, "分承修单位负责人", repairUnitDirector);
        addField(frame1, 0, 5, "总承修单位联系方式", generalRepairUnitContact);
        addField(frame1, 2, 5, "分承修单位联系方式", repairUnitContact);
        addField(frame1, 0, 6, "节点进展", currentStatus);
        addField(frame1, 2, 6, "有无脱期风险", hasDelayRisk);
        addField(frame1, 0, 7, "预计完成时间", estimatedCompletionTime);
        addField(frame1, 2, 7, "完成时间", actualCompletion);
        addField(frame1, 0, 8, "存在问题", problem);
        addField(frame1, 2, 8, "后续计划", followupPlan);
        addField(frame1, 0, 9, "备注", remark);
        addField(frame1, 2, 9, "附件", filePanel);

        JButton saveButton = new JButton("确定");
        // 已完成列表中的记录只查看，不保存
        saveButton.setEnabled(Boolean.TRUE.equals(data.getIsUpdate()));
        frame1.add(saveButton, new GBC(0, 10, 4, 1).setInsets(10));

        // The form values are written into the passed record object itself, and that same object
        // is then given to save.
        saveButton.addActionListener(e -> {
            data.setTrackMethod(((JComboBoxItem) trackMethod.getSelectedItem()).getId());
            data.setTrackLocation(trackLocation.getText());
            data.setTrackPerson(trackPerson.getText());
            data.setTrackedPerson(trackedPerson.getText());
            data.setGeneralRepairUnit(generalRepairUnit.getText());
            data.setRepairUnit(repairUnit.getText());
            data.setGeneralRepairUnitDirector(generalRepairUnitDirector.getText());
            data.setRepairUnitDirector(repairUnitDirector.getText());
            data.setGeneralRepairUnitContact(generalRepairUnitContact.getText());
            data.setRepairUnitContact(repairUnitContact.getText());
            data.setCurrentStatus(((JComboBoxItem) currentStatus.getSelectedItem()).getId());
            data.setHasDelayRisk(((JComboBoxItem) hasDelayRisk.getSelectedItem()).getId());
            // A cleared date picker returns null, and dateText keeps it as null rather than an
            // empty string.
            data.setEstimatedCompletionTime(dateText(estimatedCompletionTime.getDate()));
            data.setActualCompletion(dateText(actualCompletion.getDate()));
            data.setProblem(problem.getText());
            data.setFollowupPlan(followupPlan.getText());
            data.setRemark(remark.getText());
            data.setFileName(fileName.getText());
            djJdgzTrackRecordService.save(data);

            // 刷新主表，主页面的列表和监听一并更新，编辑与历史记录仍对应各自的行
            List<DjJdgzTrackRecord> list = djJdgzTrackRecordService.getList(level1Id, 0);
            trackRecordManageService.setList(list);
            CommonTable.refreshTable(list, columnDto, table);
            trackRecordManageService.tableModelListener(table, jFrame);

            frame1.dispose();
            jFrame.setEnabled(true); // 恢复父组件交互
        });
        frame1.setVisible(true);
    }

    /**
     * Places a right-aligned label at column x and its field left-aligned at column x + 1. Calls
     * with x = 0 and x = 2 therefore give two label/field pairs per form row.
     */
    private static void addField(JFrame frame, int x, int y, String label, Component component) {
        frame.add(new JLabel(label), new GBC(x, y).setAnchor(GBC.EAST).setInsets(5));
        frame.add(component, new GBC(x + 1, y).setAnchor(GBC.WEST).setInsets(5));
    }

    /**
     * A null id keeps JComboBox's default selection of the first item. A non-null id is looked up
     * among the items, and the match is selected.
     */
    private static JComboBox<JComboBoxItem> comboBox(JComboBoxItem[] items, Long id) {
        JComboBox<JComboBoxItem> comboBox = new JComboBox<>(items);
        if (id != null) {
            comboBox.setSelectedItem(BoxItemUtils.GetSelectItemById(items, id));
        }
        return comboBox;
    }

    /**
     * The text must be ISO yyyy-MM-dd, or LocalDate.parse throws DateTimeParseException while the
     * form is being built. The date becomes midnight in the system time zone, so the picker shows
     * the same calendar day.
     */
    private static JXDatePicker datePicker(String text) {
        JXDatePicker datePicker = new JXDatePicker();
        // This pattern sets both how the picker displays the date and how it parses typed input.
        datePicker.setFormats(new String[]{"yyyy-MM-dd"});
        if (StringUtils.isNotBlank(text)) {
            datePicker.setDate(Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        }
        return datePicker;
    }

    /**
     * Formatting in the default time zone mirrors datePicker, so a date that is shown and saved
     * unchanged keeps the same text. A new SimpleDateFormat per call means no shared instance of
     * that non-thread-safe class.
     */
    private static String dateText(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}

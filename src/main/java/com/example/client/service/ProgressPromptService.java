/*
 * Shows a read-only window with the in-progress nodes of one project whose required completion
 * date is on or before the coming Sunday. That covers nodes due this week as well as overdue ones.
 * Records with status 0 are loaded from the track record service, filtered in memory, and shown
 * through CommonTable with a fixed column list.
 */
package com.example.client.service;

import com.example.client.dto.ColumnDto;
import com.example.client.dto.JComboBoxItem;
import com.example.client.utils.CommonTable;
import com.example.server.progressTrack.model.DjJdgzTrackRecord;
import com.example.server.progressTrack.service.DjJdgzTrackRecordService;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 周进度检查表：本周内到期或已超期的未完成节点
 */
@Service
public class ProgressPromptService {

    @Autowired
    private DjJdgzTrackRecordService djJdgzTrackRecordService;

    public void createTable(JFrame jFrame, Long level1Id) {
        // nextOrSame keeps today when today is a Sunday; on any other day the cutoff is the
        // following Sunday. LocalDate.toString gives ISO yyyy-MM-dd text.
        String sunday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).toString();
        // The comparison is on strings. It orders correctly only when requiredCompletionTime uses
        // the same zero-padded yyyy-MM-dd form. Records with a blank date are dropped, so nodes
        // without a deadline never appear.
        List<DjJdgzTrackRecord> list = djJdgzTrackRecordService.getList(level1Id, 0).stream()
                .filter(node -> StringUtils.isNotBlank(node.getRequiredCompletionTime())
                        && node.getRequiredCompletionTime().compareTo(sunday) <= 0)
                .collect(Collectors.toList());

        JComboBoxItem[] hasDelayRiskList = new JComboBoxItem[]{
                new JComboBoxItem(0L, "无"),
                new JComboBoxItem(1L, "有")
        };
        List<ColumnDto> columnDto = new ArrayList<>();
        columnDto.add(new ColumnDto("序号", "", 50, "autoCreate", false, null, null));
        columnDto.add(new ColumnDto("项目名称", "level3NetworkName", 160, null, false, null, null));
        columnDto.add(new ColumnDto("当前节点", "level3NodeName", 160, null, false, null, null));
        columnDto.add(new ColumnDto("计划完成时间", "requiredCompletionTime", 120, null, false, null, null));
        // The dictionary list maps the stored ids 0 and 1 to the labels 无 and 有 for display.
        columnDto.add(new ColumnDto("有无脱期风险", "hasDelayRisk", 100, "dict", false, null, hasDelayRiskList));
        columnDto.add(new ColumnDto("存在问题", "problem", 200, null, false, null, null));
        columnDto.add(new ColumnDto("后续计划", "followupPlan", 200, null, false, null, null));

        // The column list decides which record fields appear and in what order. The rows come
        // straight from the filtered list.
        JTable table = CommonTable.createCommonTable(list, columnDto);
        table.setRowHeight(25);

        JFrame frame1 = new JFrame("周进度检查表");
        frame1.setSize(1100, 600);
        frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame1.setLocationRelativeTo(null);
        frame1.add(new JScrollPane(table));
        frame1.setVisible(true);
    }
}

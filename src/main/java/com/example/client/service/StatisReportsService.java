/*
 * Builds a statistics window for one project. It loads the records with status 0 and with status
 * 1, groups them by level-3 network id, and turns each group into one row of counts plus a
 * completion rate. The rows are drawn in a ComplexTable under a two-row merged header.
 */
package com.example.client.service;

import com.example.client.utils.ComplexTable;
import com.example.server.progressTrack.model.DjJdgzTrackRecord;
import com.example.server.progressTrack.service.DjJdgzTrackRecordService;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 统计报表：工程下每个三级网络的节点完成情况
 */
@Service
public class StatisReportsService {

    @Autowired
    private DjJdgzTrackRecordService djJdgzTrackRecordService;

    public void createTable(JFrame jFrame, Long level1Id) {
        Object x = ComplexTable.mergeCellX;
        Object y = ComplexTable.mergeCellY;
        // x merges a cell into its left neighbour and y merges it into the cell above. So "未完成"
        // spans the three columns over 小计, 有脱期风险 and 已超期, while the other titles span both header
        // rows.
        Object[][] headerRows = {
                {"项目名称", "节点总数", "已完成", "未完成", x, x, "完成率"},
                {y, y, y, "小计", "有脱期风险", "已超期", y}
        };

        // 两个状态的节点合在一起，按三级网络分组
        Map<Long, List<DjJdgzTrackRecord>> networks = Stream.concat(
                        djJdgzTrackRecordService.getList(level1Id, 0).stream(),
                        djJdgzTrackRecordService.getList(level1Id, 1).stream())
                .collect(Collectors.groupingBy(DjJdgzTrackRecord::getLevel3NetworkId, TreeMap::new, Collectors.toList()));

        String today = LocalDate.now().toString();
        Object[][] body = networks.values().stream().map(nodes -> {
            long total = nodes.size();
            // Long.valueOf(1).equals avoids unboxing, so a record with a null status counts as not
            // done.
            long done = nodes.stream().filter(node -> Long.valueOf(1).equals(node.getCurrentStatus())).count();
            List<DjJdgzTrackRecord> undone = nodes.stream()
                    .filter(node -> !Long.valueOf(1).equals(node.getCurrentStatus())).collect(Collectors.toList());
            long risk = undone.stream().filter(node -> Long.valueOf(1).equals(node.getHasDelayRisk())).count();
            // Overdue means the ISO date string sorts strictly before today, so a node due today
            // is not yet overdue.
            long overdue = undone.stream().filter(node -> StringUtils.isNotBlank(node.getRequiredCompletionTime())
                    && node.getRequiredCompletionTime().compareTo(today) < 0).count();
            // groupingBy never yields an empty group, so get(0) exists and total is at least 1.
            // For example, 3 done out of 4 formats as "75.00%".
            return new Object[]{nodes.get(0).getLevel3NetworkName(), total, done, undone.size(), risk, overdue,
                    String.format("%.2f%%", done * 100.0 / total)};
        }).toArray(Object[][]::new);

        JFrame frame1 = new JFrame("统计报表");
        frame1.setSize(1220, 600);
        frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame1.setLocationRelativeTo(null);
        frame1.add(new JScrollPane(new ComplexTable(headerRows, body)));
        frame1.setVisible(true);
    }
}

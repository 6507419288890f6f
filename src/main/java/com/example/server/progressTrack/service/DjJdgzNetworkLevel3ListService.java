/*
 * Reads and rewrites the ordered node list of a level-3 network. Rows whose network id is null act
 * as a template: getDefault hands out copies with their ids cleared, so save inserts them as new
 * rows of the chosen network. save reconciles the given list with the stored one, writes the
 * process names into the network's content column, and redraws the diagram from that same text
 * through NetWorkDiagramService, so list order, content and diagram stay in step.
 */
package com.example.server.progressTrack.service;

import com.example.server.progressTrack.model.DjJdgzNetworkLevel3List;
import com.mxgraph.view.mxGraph;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

/**
 * 三级网络的节点
 */
@Service
public class DjJdgzNetworkLevel3ListService {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    private NetWorkDiagramService netWorkDiagramService;

    /**
     * 网络的节点，按顺序
     */
    public List<DjJdgzNetworkLevel3List> getList(Long level3Id) {
        // A null level3Id gives an empty list, because level3_network_id = NULL matches no row in
        // SQL; template rows are reached only through getDefault.
        return jdbcTemplate.query("SELECT * FROM dj_jdgz_network_level3_list WHERE level3_network_id = ? ORDER BY id",
                new BeanPropertyRowMapper<>(DjJdgzNetworkLevel3List.class), level3Id);
    }

    /**
     * 默认节点的副本（id 为空，保存时新增）
     */
    public List<DjJdgzNetworkLevel3List> getDefault() {
        List<DjJdgzNetworkLevel3List> list = jdbcTemplate.query(
                "SELECT * FROM dj_jdgz_network_level3_list WHERE level3_network_id IS NULL ORDER BY id",
                new BeanPropertyRowMapper<>(DjJdgzNetworkLevel3List.class));
        // Clearing the ids makes save insert these as new rows of the target network instead of
        // updating the template rows.
        list.forEach(node -> node.setId(null));
        return list;
    }

    /**
     * 新增没有 id 的节点，修改其余节点，删除不在列表中的节点；
     * 按列表顺序重写网络内容，并在面板中重画网络图
     */
    public void save(List<DjJdgzNetworkLevel3List> list, Long level3Id, JPanel diagram, mxGraph graph) {
        // These are the ids stored before the save. Each id met in the incoming list is taken out
        // of this list, and whatever remains is deleted below.
        List<Long> oldIds = getList(level3Id).stream().map(DjJdgzNetworkLevel3List::getId).collect(Collectors.toList());
        for (DjJdgzNetworkLevel3List node : list) {
            // Every node is assigned to this network, which also moves template copies from
            // getDefault into it before they are inserted.
            node.setLevel3NetworkId(level3Id);
            BeanPropertySqlParameterSource params = new BeanPropertySqlParameterSource(node);
            // A null id marks a new row. The generated key is written back to the node, so the
            // removal below sees it and a later save updates the row instead of inserting it
            // again.
            if (node.getId() == null) {
                node.setId(new SimpleJdbcInsert(jdbcTemplate).withTableName("dj_jdgz_network_level3_list")
                        .usingGeneratedKeyColumns("id").executeAndReturnKey(params).longValue());
            } else {
                // Only these four columns change; the update leaves level3_network_id as it is
                // stored.
                namedParameterJdbcTemplate.update("UPDATE dj_jdgz_network_level3_list SET teamgroup_id = :teamgroupId, "
                        + "process_name = :processName, required_completion_time = :requiredCompletionTime, "
                        + "required_completion_time_digit = :requiredCompletionTimeDigit WHERE id = :id", params);
            }
            // getId returns a Long, so this calls remove(Object) and drops the id by value, not by
            // index. A freshly inserted id is not in the list, so nothing is removed. Example:
            // stored ids 11, 12, 13 and a list holding 11 and 12 leave 13, which is then deleted.
            oldIds.remove(node.getId());
        }
        // Runs one delete statement for each stored node that the incoming list no longer holds.
        oldIds.forEach(id -> jdbcTemplate.update("DELETE FROM dj_jdgz_network_level3_list WHERE id = ?", id));

        // The process names are joined in list order, one per line: nodes 拆检 and 修理完 give
        // "拆检\n修理完". An empty list gives an empty string, which the diagram service draws as no
        // boxes.
        String content = list.stream().map(DjJdgzNetworkLevel3List::getProcessName).collect(Collectors.joining("\n"));
        jdbcTemplate.update("UPDATE dj_jdgz_network_level3 SET content = ? WHERE id = ?", content, level3Id);
        // The panel's current width sets how many boxes fit per row. The boxes are drawn into the
        // graph passed in, and repaint then shows them in the panel.
        netWorkDiagramService.getCsDiagram(graph, content, null, diagram.getWidth(), diagram.getHeight());
        diagram.repaint();
    }
}

/*
 * Queries and appends tracking records. The shown code never updates a record: save always inserts
 * a new row, and the list query treats the row with the highest id for a node as its latest
 * record, so the newest save wins. The list query starts from the node table and left-joins that
 * latest record, so every node of the project gives exactly one row, whether or not it has been
 * tracked.
 */
package com.example.server.progressTrack.service;

import com.example.server.progressTrack.model.DjJdgzTrackRecord;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

/**
 * 跟踪记录
 */
@Service
public class DjJdgzTrackRecordService {

    /** 承修单位、负责人、联系方式合成一列 */
    private static final String REPAIR_COLUMNS = "CONCAT_WS(' ', r.general_repair_unit, r.general_repair_unit_director, "
            + "r.general_repair_unit_contact) AS general_repair, "
            + "CONCAT_WS(' ', r.repair_unit, r.repair_unit_director, r.repair_unit_contact) AS repair";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 工程下各三级网络的每个节点一行，带该节点最新的跟踪记录（没有记录时 id 为空）
     * @param status 0 最新记录未完成或没有记录的节点，1 最新记录已完成的节点
     */
    public List<DjJdgzTrackRecord> getList(Long level1Id, Integer status) {
        // 节点、网络、工程的列放在 r.* 之后，没有记录时也能取到
        String sql = "SELECT r.*, " + REPAIR_COLUMNS + ", n.id AS level3_node_id, l3.id AS level3_network_id, "
                + "l1.id AS level1_network_id, l1.project_name, l3.level1_node_name, l3.level2_node_name, "
                + "l3.network_name AS level3_network_name, n.process_name AS level3_node_name, "
                + "n.required_completion_time, "
                + "(SELECT COUNT(*) FROM dj_jdgz_track_record c WHERE c.level3_node_id = n.id) AS track_num "
                + "FROM dj_jdgz_network_level3_list n "
                + "JOIN dj_jdgz_network_level3 l3 ON l3.id = n.level3_network_id "
                + "JOIN dj_jdgz_network_level1 l1 ON l1.id = l3.level1_network_id "
                + "LEFT JOIN dj_jdgz_track_record r ON r.id = "
                + "(SELECT MAX(m.id) FROM dj_jdgz_track_record m WHERE m.level3_node_id = n.id) "
                + "WHERE l1.id = ? AND (CASE WHEN r.current_status = 1 THEN 1 ELSE 0 END) = ? "
                + "ORDER BY l3.id, n.id";
        // How the filter works: a node whose latest record has current_status 1 gives 1 from the
        // CASE and appears only for status 1. A node whose latest status is 0, or that has no
        // record (r.current_status is NULL), gives 0 and appears only for status 0. Any other
        // status value matches no rows.
        List<DjJdgzTrackRecord> list = jdbcTemplate.query(sql, new BeanPropertyRowMapper<>(DjJdgzTrackRecord.class),
                level1Id, status);
        // isUpdate is true on every row of the status 0 list and false on every row of the status
        // 1 list.
        list.forEach(row -> row.setIsUpdate(status == 0));
        return list;
    }

    /**
     * 节点的全部跟踪记录，最新的在前
     */
    public List<DjJdgzTrackRecord> getHistory(Long level3NodeId) {
        // Same combined repair columns as the list query, but no node or network fields. Rows are
        // sorted newest first by id, so index 0 is the record the list query shows for this node.
        return jdbcTemplate.query("SELECT r.*, " + REPAIR_COLUMNS + " FROM dj_jdgz_track_record r "
                        + "WHERE r.level3_node_id = ? ORDER BY r.id DESC",
                new BeanPropertyRowMapper<>(DjJdgzTrackRecord.class), level3NodeId);
    }

    public DjJdgzTrackRecord get(Long id) {
        // Returns the bare record row without display fields, and throws when no row has this id.
        return jdbcTemplate.queryForObject("SELECT * FROM dj_jdgz_track_record WHERE id = ?",
                new BeanPropertyRowMapper<>(DjJdgzTrackRecord.class), id);
    }

    /**
     * 保存为该节点的一条新记录
     */
    public void save(DjJdgzTrackRecord record) {
        // The creation time comes from the application clock at save and overwrites any value the
        // caller set.
        record.setCreateTime(new Date());
        // The generated key is written back into the bean, so the caller can read the new record's
        // id afterwards.
        record.setId(new SimpleJdbcInsert(jdbcTemplate).withTableName("dj_jdgz_track_record")
                .usingGeneratedKeyColumns("id")
                .executeAndReturnKey(new BeanPropertySqlParameterSource(record)).longValue());
    }
}

/*
 * Bean for a tracking record that also carries the display columns of the tracking table. The list
 * query fills the node, network and project fields even when a node has no record. Saving goes
 * through SimpleJdbcInsert, which writes only properties that match columns of the record table,
 * so properties with no such column are not stored.
 */
package com.example.server.progressTrack.model;

import java.util.Date;

import lombok.Data;

/**
 * 节点的一次跟踪记录，也是跟踪主表的一行
 */
@Data
public class DjJdgzTrackRecord {
    /**
     * Null on a list row for a node that has no record yet; after save it holds the generated key.
     */
    private Long id;
    private Long level1NetworkId;
    private Long level3NetworkId;
    private Long level3NodeId;
    private String processName;
    /** 跟踪方式：0 线下，1 电话 */
    private Long trackMethod;
    private String trackLocation;
    private String trackPerson;
    private String trackedPerson;
    private String generalRepairUnit;
    private String generalRepairUnitDirector;
    private String generalRepairUnitContact;
    private String repairUnit;
    private String repairUnitDirector;
    private String repairUnitContact;
    /** 节点进展：0 进行中，1 已完成 */
    private Long currentStatus;
    /** 有无脱期风险：0 无，1 有 */
    private Long hasDelayRisk;
    private String estimatedCompletionTime;
    private String actualCompletion;
    private String problem;
    private String followupPlan;
    private String remark;
    /** 附件路径 */
    private String fileName;
    /**
     * The service sets this to the current time just before insertion.
     */
    private Date createTime;

    // 以下为表格行的显示字段
    private String projectName;
    private String level1NodeName;
    private String level2NodeName;
    private String level3NetworkName;
    private String level3NodeName;
    private String requiredCompletionTime;
    /** 总承修单位、负责人、联系方式 */
    private String generalRepair;
    /** 分承修单位、负责人、联系方式 */
    private String repair;
    /** 跟踪记录条数 */
    private Integer trackNum;
    /** 是否可保存 */
    private Boolean isUpdate;
}

/*
 * Data bean for one level-3 network row, with accessors generated by Lombok @Data.
 * BeanPropertyRowMapper fills it by matching snake_case columns such as level1_network_id to these
 * camelCase fields.
 */
package com.example.server.progressTrack.model;

import lombok.Data;

/**
 * 三级网络（项目）
 */
@Data
public class DjJdgzNetworkLevel3 {
    private Long id;
    /** 所属工程 */
    private Long level1NetworkId;
    private String level1NodeName;
    private String level2NodeName;
    private String networkName;
    /** 节点名称，每行一个 */
    private String content;
    /** 总承修单位及负责人、联系方式 */
    private String generalRepairUnit;
    private String generalRepairUnitDirector;
    private String generalRepairUnitContact;
    /** 分承修单位及负责人、联系方式 */
    private String repairUnit;
    private String repairUnitDirector;
    private String repairUnitContact;
}

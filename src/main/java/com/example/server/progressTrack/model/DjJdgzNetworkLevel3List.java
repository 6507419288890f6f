/*
 * Bean for one node row of a level-3 network. It is read through BeanPropertyRowMapper and written
 * back through BeanPropertySqlParameterSource by the node list service.
 */
package com.example.server.progressTrack.model;

import lombok.Data;

/**
 * 三级网络的节点；level3NetworkId 为空的是默认节点
 */
@Data
public class DjJdgzNetworkLevel3List {
    private Long id;
    private Long level3NetworkId;
    /** 专业 */
    private Long teamgroupId;
    private String processName;
    /** 要求完成时间 yyyy-MM-dd */
    private String requiredCompletionTime;
    private Long requiredCompletionTimeDigit;
}

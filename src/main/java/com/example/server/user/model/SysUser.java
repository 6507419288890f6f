/*
 * User bean. The three text id fields hold what save writes to sys_user; the numeric ones are
 * filled by UserService's select, which casts those text columns to numbers.
 */
package com.example.server.user.model;

import lombok.Data;

/**
 * 系统用户
 */
@Data
public class SysUser {
    private Long id;
    private String username;
    private String nickName;
    private String password;
    /** T队、部门、专业的 id（文本） */
    private String boatfleet;
    private String dept;
    private String teamgroup;
    /** 同上三个 id（数值），供表格和编辑窗口使用 */
    private Long boatFleetId;
    private Long deptId;
    private Long teamgroupId;
    /** 登录时是否存在该用户 */
    private Boolean exist;
}

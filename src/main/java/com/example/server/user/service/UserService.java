/*
 * Handles login, listing and upkeep of users in the sys_user table. Every read goes through one
 * base select that skips rows flagged as deleted and adds numeric copies of the three text
 * dictionary ids, so a logically deleted user can neither log in nor be listed. save inserts or
 * updates depending on whether the id is null, and deletion only sets the flag.
 */
package com.example.server.user.service;

import com.example.server.user.model.SysUser;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

@Service
public class UserService {

    /**
     * The base text already ends with a WHERE clause on del_flag, so callers append further
     * conditions with AND.
     */
    private static final String SELECT = "SELECT u.*, CAST(u.boatfleet AS BIGINT) AS boat_fleet_id, "
            + "CAST(u.dept AS BIGINT) AS dept_id, CAST(u.teamgroup AS BIGINT) AS teamgroup_id "
            + "FROM sys_user u WHERE u.del_flag = 0";

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * 按用户名密码查找未删除的用户；找不到时返回 exist 为 false 的用户
     */
    public SysUser login(String name, String password) {
        List<SysUser> users = jdbcTemplate.query(SELECT + " AND u.username = ? AND u.password = ?",
                new BeanPropertyRowMapper<>(SysUser.class), name, password);
        // With several matching rows the first is used. With none, an empty bean is returned
        // instead of null, and only exist tells the two cases apart.
        SysUser user = users.isEmpty() ? new SysUser() : users.get(0);
        user.setExist(!users.isEmpty());
        return user;
    }

    /**
     * 未删除的用户
     */
    public List<SysUser> getList() {
        return jdbcTemplate.query(SELECT + " ORDER BY u.id", new BeanPropertyRowMapper<>(SysUser.class));
    }

    /**
     * id 为空时新增，否则修改
     */
    public void save(SysUser user) {
        BeanPropertySqlParameterSource params = new BeanPropertySqlParameterSource(user);
        if (user.getId() == null) {
            // usingColumns limits the insert to these six columns, so id and del_flag are left to
            // the table's defaults and the bean's numeric id fields are not written.
            user.setId(new SimpleJdbcInsert(jdbcTemplate).withTableName("sys_user")
                    .usingColumns("username", "nick_name", "password", "boatfleet", "dept", "teamgroup")
                    .usingGeneratedKeyColumns("id").executeAndReturnKey(params).longValue());
        } else {
            // The update rewrites all six editable columns, so any null field in the bean sets its
            // column to NULL.
            namedParameterJdbcTemplate.update("UPDATE sys_user SET username = :username, nick_name = :nickName, "
                    + "password = :password, boatfleet = :boatfleet, dept = :dept, teamgroup = :teamgroup "
                    + "WHERE id = :id", params);
        }
    }

    /**
     * 逻辑删除
     */
    public void deleteLogic(Long id) {
        // Only the flag changes and the row stays, but the base select no longer returns it.
        jdbcTemplate.update("UPDATE sys_user SET del_flag = 1 WHERE id = ?", id);
    }
}

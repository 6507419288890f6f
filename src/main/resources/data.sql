-- 种子数据只在空库中写入一次（用户只做逻辑删除，sys_user 写入后不再为空，所以最后写入）；
-- 要求完成时间相对今天
INSERT INTO boat_fleet (id, name) SELECT * FROM (VALUES (1, 'T1队'), (2, 'T2队')) v
WHERE NOT EXISTS (SELECT 1 FROM sys_user);

INSERT INTO sys_team_group_class (id, name, type) SELECT * FROM (VALUES
    (1, '船体', '专业'), (2, '轮机', '专业'), (3, '电气', '专业'),
    (11, '生产部', '部门'), (12, '技术部', '部门')) v
WHERE NOT EXISTS (SELECT 1 FROM sys_user);

INSERT INTO dj_jdgz_network_level1 (id, project_name) SELECT * FROM (VALUES
    (1, '1号船坞修工程'), (2, '2号船中修工程')) v
WHERE NOT EXISTS (SELECT 1 FROM sys_user);

INSERT INTO dj_jdgz_network_level3 (id, level1_network_id, level1_node_name, level2_node_name, network_name, content,
    general_repair_unit, general_repair_unit_director, general_repair_unit_contact,
    repair_unit, repair_unit_director, repair_unit_contact) SELECT * FROM (VALUES
    (1, 1, '船体', '上层建筑', '驾驶室修理', '拆检' || CHAR(10) || '修理' || CHAR(10) || '验收',
        '第一修船厂', '王工', '13800000001', '船体车间', '李工', '13800000002'),
    (2, 1, '动力', '主机', '主机修理', '拆检' || CHAR(10) || '试车',
        '第一修船厂', '王工', '13800000001', '轮机车间', '赵工', '13800000003'),
    (3, 2, '电气', '配电', '配电板修理', '检测' || CHAR(10) || '更换' || CHAR(10) || '通电',
        '第二修船厂', '陈工', '13900000001', '电气车间', '周工', '13900000002'),
    (4, 2, '电气', '照明', '照明修理', NULL,
        '第二修船厂', '陈工', '13900000001', '电气车间', '周工', '13900000002')) v
WHERE NOT EXISTS (SELECT 1 FROM sys_user);

INSERT INTO dj_jdgz_network_level3_list (id, level3_network_id, teamgroup_id, process_name, required_completion_time)
SELECT id, net, team, name, FORMATDATETIME(DATEADD('DAY', days, CURRENT_DATE), 'yyyy-MM-dd') FROM (VALUES
    (1, CAST(NULL AS BIGINT), 1, '拆检', 7), (2, NULL, 2, '修理', 14), (3, NULL, 3, '验收', 21),
    (11, 1, 1, '拆检', -5), (12, 1, 1, '修理', 2), (13, 1, 1, '验收', 20),
    (14, 2, 2, '拆检', -2), (15, 2, 2, '试车', 10),
    (16, 3, 3, '检测', 0), (17, 3, 3, '更换', 5), (18, 3, 3, '通电', 30)) v (id, net, team, name, days)
WHERE NOT EXISTS (SELECT 1 FROM sys_user);

INSERT INTO dj_jdgz_track_record (id, level1_network_id, level3_network_id, level3_node_id, process_name,
    track_method, track_location, track_person, tracked_person,
    general_repair_unit, general_repair_unit_director, general_repair_unit_contact,
    repair_unit, repair_unit_director, repair_unit_contact, current_status, has_delay_risk,
    estimated_completion_time, actual_completion, problem, followup_plan, remark, create_time)
SELECT id, 1, net, node, name, 0, '船坞', '刘助修 13700000001', '厂方孙工 13600000001',
    '第一修船厂', '王工', '13800000001', unit, director, contact, status, risk,
    FORMATDATETIME(DATEADD('DAY', estimated, CURRENT_DATE), 'yyyy-MM-dd'),
    CASEWHEN(status = 1, FORMATDATETIME(DATEADD('DAY', -1, CURRENT_DATE), 'yyyy-MM-dd'), NULL),
    problem, plan, NULL, DATEADD('DAY', -days, CURRENT_TIMESTAMP) FROM (VALUES
    (1, 1, 11, '拆检', '船体车间', '李工', '13800000002', 0, 0, -3, '拆检进行中', '继续拆检', 4),
    (2, 1, 11, '拆检', '船体车间', '李工', '13800000002', 1, 0, -1, NULL, NULL, 1),
    (3, 1, 12, '修理', '船体车间', '李工', '13800000002', 0, 1, 6, '备件未到', '催备件', 1),
    (4, 2, 14, '拆检', '轮机车间', '赵工', '13800000003', 0, 0, 1, NULL, '按计划拆检', 2))
    v (id, net, node, name, unit, director, contact, status, risk, estimated, problem, plan, days)
WHERE NOT EXISTS (SELECT 1 FROM sys_user);

INSERT INTO sys_user (id, username, nick_name, password, boatfleet, dept, teamgroup) SELECT * FROM (VALUES
    (1, 'admin', '管理员', 'admin', '1', '11', '1'),
    (2, 'zhangsan', '张三', '123456', '2', '12', '2')) v
WHERE NOT EXISTS (SELECT 1 FROM sys_user);

drop table if exists t_goods_item;
drop table if exists t_goods;
drop table if exists t_brand;
create table t_brand (id bigint auto_increment primary key, brand_name varchar(50));
create table t_goods (id bigint auto_increment primary key, name varchar(50) not null, code varchar(20), qty int, t_brand_id bigint, remark varchar(50), createid bigint, createdate datetime, modifyid bigint, modifydate datetime);
create table t_goods_item (id bigint auto_increment primary key, t_goods_id bigint, sku varchar(20), qty int);
delete from sys_function;
delete from sys_column;
delete from sys_option_item;
delete from sys_action;
delete from def_function_authority;
delete from def_column_authority;
delete from def_user;
delete from def_role;
insert into sys_function (id, show_name, function_name, pk_id, data_from, is_bc, bc_classname, is_ac, ac_classname, is_bm, bm_classname, is_am, am_classname, is_bd, bd_classname) values
 (1, 'Brand', 't_brand', 1, 'mySQL', 'N', null, 'N', null, 'N', null, 'N', null, 'N', null),
 (2, 'Goods', 't_goods', 10, 'mySQL', 'Y', 'com.whale.cloud.demo.GoodsTrigger', 'Y', 'com.whale.cloud.demo.GoodsTrigger', 'Y', 'com.whale.cloud.demo.GoodsTrigger', 'Y', 'com.whale.cloud.demo.GoodsTrigger', 'Y', 'com.whale.cloud.demo.GoodsTrigger'),
 (3, 'Goods item', 't_goods_item', 30, 'mySQL', 'N', null, 'N', null, 'N', null, 'N', null, 'N', null);
insert into sys_column (id, sys_function_id, show_name, field_name, voluation_type, is_pk, is_nullable, foreign_table_id, sys_option_id, default_value, is_search) values
 (1, 1, 'Id', 'id', 'pk', 'Y', 'Y', null, null, null, 'N'),
 (2, 1, 'Brand name', 'brand_name', null, 'N', 'Y', null, null, null, 'N'),
 (10, 2, 'Id', 'id', 'pk', 'Y', 'Y', null, null, null, 'N'),
 (11, 2, 'Name', 'name', null, 'N', 'N', null, null, null, 'Y'),
 (12, 2, 'Code', 'code', null, 'N', 'Y', null, 1, null, 'Y'),
 (13, 2, 'Qty', 'qty', null, 'N', 'Y', null, null, null, 'N'),
 (14, 2, 'Brand', 't_brand_id', null, 'N', 'Y', 1, null, null, 'N'),
 (15, 2, 'Brand name', 't_brand_id;brand_name', null, 'N', 'Y', null, null, null, 'N'),
 (16, 2, 'Remark', 'remark', null, 'N', 'Y', null, null, 'none', 'N'),
 (17, 2, 'Creator', 'createid', 'creater', 'N', 'N', null, null, null, 'N'),
 (18, 2, 'Created', 'createdate', 'createdatetime', 'N', 'N', null, null, null, 'N'),
 (19, 2, 'Operator', 'modifyid', 'operater', 'N', 'Y', null, null, null, 'N'),
 (20, 2, 'Modified', 'modifydate', 'operatedatetime', 'N', 'Y', null, null, null, 'N'),
 (30, 3, 'Id', 'id', 'pk', 'Y', 'Y', null, null, null, 'N'),
 (31, 3, 'Goods', 't_goods_id', null, 'N', 'Y', 2, null, null, 'N'),
 (32, 3, 'Sku', 'sku', null, 'N', 'Y', null, null, null, 'N'),
 (33, 3, 'Qty', 'qty', null, 'N', 'Y', null, null, null, 'N'),
 (34, 3, 'Brand name', 't_goods_id;t_brand_id;brand_name', null, 'N', 'Y', null, null, null, 'N');
insert into sys_option_item (id, sys_option_id, code, name, sort_no) values (1, 1, 'A', 'Alpha', 2), (2, 1, 'B', 'Beta', 1);
insert into sys_action (id, code) values (1, 'query'), (2, 'create'), (3, 'modify'), (4, 'delete');
insert into def_role (id, name) values (1, 'admin'), (2, 'viewer');
insert into def_user (id, def_role_ids, user_name) values (1, '1', 'ann'), (2, '2', 'bob');
insert into def_function_authority (id, sys_function_id, sys_action_ids, def_role_ids, def_user_id) values
 (1, 1, '1,2,3,4', '1', null), (2, 2, '1,2,3,4', '1', null), (3, 3, '1,2,3,4', '1', null), (4, 2, '1', '2', null);
insert into def_column_authority (def_function_authority_id, sys_column_id, is_active, rwrule, sort_no)
 select 1, id, 'Y', '1111110000', id from sys_column where sys_function_id = 1;
insert into def_column_authority (def_function_authority_id, sys_column_id, is_active, rwrule, sort_no)
 select 2, id, 'Y', '1111110000', id from sys_column where sys_function_id = 2;
insert into def_column_authority (def_function_authority_id, sys_column_id, is_active, rwrule, sort_no)
 select 3, id, 'Y', '1111110000', id from sys_column where sys_function_id = 3;
insert into def_column_authority (def_function_authority_id, sys_column_id, is_active, rwrule, sort_no) values
 (4, 10, 'Y', '1000000000', 1), (4, 11, 'Y', '1000000000', 2);

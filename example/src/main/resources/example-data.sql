-- One business table, ex_goods, described for the metadata engine; user 1 (role 1) may do all.
create table if not exists ex_goods (id bigint auto_increment primary key, name varchar(50) not null, price decimal(10,2), createid bigint, createdate datetime, modifyid bigint, modifydate datetime);
delete from sys_function;
delete from sys_column;
delete from sys_action;
delete from def_function_authority;
delete from def_column_authority;
delete from def_user;
delete from def_role;
insert into sys_function (id, show_name, function_name, pk_id, data_from) values (1, 'Goods', 'ex_goods', 1, 'mySQL');
insert into sys_column (id, sys_function_id, show_name, field_name, voluation_type, is_pk, is_nullable, is_search) values
 (1, 1, 'Id', 'id', 'pk', 'Y', 'Y', 'N'),
 (2, 1, 'Name', 'name', null, 'N', 'N', 'Y'),
 (3, 1, 'Price', 'price', null, 'N', 'Y', 'N'),
 (4, 1, 'Creator', 'createid', 'creater', 'N', 'N', 'N'),
 (5, 1, 'Created', 'createdate', 'createdatetime', 'N', 'N', 'N'),
 (6, 1, 'Operator', 'modifyid', 'operater', 'N', 'Y', 'N'),
 (7, 1, 'Modified', 'modifydate', 'operatedatetime', 'N', 'Y', 'N');
insert into sys_action (id, code) values (1, 'query'), (2, 'create'), (3, 'modify'), (4, 'delete');
insert into def_role (id) values (1);
insert into def_user (id, def_role_ids) values (1, '1');
insert into def_function_authority (id, sys_function_id, sys_action_ids, def_role_ids) values (1, 1, '1,2,3,4', '1');
insert into def_column_authority (def_function_authority_id, sys_column_id, is_active, rwrule, sort_no)
 select 1, id, 'Y', '1111110000', id from sys_column;

-- Metadata tables read by the query/create/modify/delete engine (GetSysConfigure), with the
-- columns its SQL names. Safe to run more than once.
create table if not exists sys_function (
  id bigint not null auto_increment primary key,
  def_corp_id bigint, createid bigint, createdate datetime, modifyid bigint, modifydate datetime,
  sort_no int, is_show char(1), img_default varchar(255), img_hover varchar(255),
  show_name varchar(100), function_name varchar(100) not null, operate_rule varchar(255),
  sys_function_id bigint not null default 0, pk_id bigint, dk_id bigint, ak_id bigint, is_large char(1),
  is_bc char(1), bc_classname varchar(255), is_ac char(1), ac_classname varchar(255),
  is_bm char(1), bm_classname varchar(255), is_am char(1), am_classname varchar(255),
  is_bd char(1), bd_classname varchar(255), is_submit char(1), submit_classname varchar(255),
  is_unsubmit char(1), unsummit_classname varchar(255), data_from varchar(50),
  propertys varchar(1000), filter varchar(1000), sys_module_id bigint,
  sys_function_category_id bigint, sys_function_fold_id bigint, is_cache char(1)
);
create table if not exists sys_column (
  id bigint not null auto_increment primary key,
  def_corp_id bigint, createid bigint, createdate datetime, modifyid bigint, modifydate datetime,
  is_active char(1), show_name varchar(100), field_name varchar(255) not null, by_name varchar(100),
  sort_no int, rwrule varchar(10), voluation_type varchar(50), show_type varchar(50),
  statistics_type varchar(50), cascade_type varchar(50), sys_function_id bigint not null,
  foreign_table_id bigint, sys_sequence_id bigint, sys_option_id bigint, default_value varchar(255),
  filter varchar(1000), is_showremark char(1), remark varchar(255), is_search char(1),
  is_canorder char(1), propertys varchar(1000), is_pk char(1), is_dk char(1), is_ak char(1),
  is_nullable char(1), is_cache char(1), interpreter varchar(255), max_length int,
  is_extend char(1), platform_id bigint, platform_type varchar(50), data_from varchar(50),
  position varchar(50), group_name varchar(100)
);
create table if not exists sys_option_item (
  id bigint not null auto_increment primary key,
  sys_option_id bigint not null, code varchar(50), name varchar(100), sort_no int
);
create table if not exists sys_action (
  id bigint not null auto_increment primary key,
  code varchar(50) not null
);
create table if not exists def_function_authority (
  id bigint not null auto_increment primary key,
  sys_function_id bigint not null, sys_action_ids varchar(255), def_role_ids varchar(255), def_user_id bigint
);
create table if not exists def_column_authority (
  id bigint not null auto_increment primary key,
  def_function_authority_id bigint not null, sys_column_id bigint not null, is_active char(1),
  rwrule varchar(10), rwrule_terminal varchar(10), sort_no int
);
create table if not exists def_user (
  id bigint not null auto_increment primary key,
  def_role_ids varchar(255),
  user_name varchar(100)
);
create table if not exists def_role (
  id bigint not null auto_increment primary key,
  name varchar(100)
);

create table if not exists sys_transform_name (
	center_id varchar(64) not null,
	src_name varchar(255),
	tar_name varchar(255),
	src_condition varchar(1000),
	tar_condition varchar(1000),
	transform_type varchar(1),
	action_type varchar(1)
);

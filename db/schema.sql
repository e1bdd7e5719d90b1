-- Tables read and written by the report beans (package jalroRio.reports).
-- One database serves both JNDI names, jdbc/aheevaccs_report and jdbc/aheevaccs.
-- Event times are DATETIME, durations integer seconds, counters integers.

-- configuration

CREATE TABLE cfg_person (
  dbid INT NOT NULL PRIMARY KEY,
  login_id VARCHAR(64) NOT NULL,
  first_name VARCHAR(64),
  last_name VARCHAR(64),
  agent_group_dbid INT,
  KEY cfg_person_LOGIN_ID (login_id)
);

CREATE TABLE cfg_agent_group (
  dbid INT NOT NULL PRIMARY KEY,
  name VARCHAR(64),
  max_wrap_up_time_for_productivity INT NOT NULL DEFAULT 0,
  mop_dbid INT
);

CREATE TABLE cfg_not_ready_reason (
  name VARCHAR(64) NOT NULL PRIMARY KEY,
  in_productivity INT NOT NULL DEFAULT 1
);

CREATE TABLE cfg_queue (
  queuename VARCHAR(64) NOT NULL PRIMARY KEY,
  threshold_answered INT NOT NULL DEFAULT 0,
  threshold_abandonned INT NOT NULL DEFAULT 0,
  svl_answered VARCHAR(255),     -- thresholds in seconds, '/' between them
  svl_abandonned VARCHAR(255)
);

CREATE TABLE cfg_campaign (
  dbid INT NOT NULL PRIMARY KEY,
  name VARCHAR(64)
);

CREATE TABLE cfg_calling_list (
  dbid INT NOT NULL PRIMARY KEY,
  campaign_dbid INT,
  table_name VARCHAR(64)
);

CREATE TABLE cfg_record_server (
  dbid INT NOT NULL PRIMARY KEY,
  sales_path VARCHAR(255),
  nosales_path VARCHAR(255),
  tomcat_url VARCHAR(255),
  recording_path VARCHAR(255)
);

CREATE TABLE cfg_user (
  dbid INT NOT NULL PRIMARY KEY,
  username VARCHAR(64)
);

-- workforce management

CREATE TABLE wfm_team (
  dbid INT NOT NULL PRIMARY KEY,
  team_leader VARCHAR(64)
);

CREATE TABLE wfm_team_agents (
  team_dbid INT NOT NULL,
  agent_dbid INT NOT NULL,
  PRIMARY KEY (team_dbid, agent_dbid)
);

CREATE TABLE wfm_details (
  agent_dbid INT NOT NULL,
  agent_group_dbid INT,
  team_dbid INT,
  activity_type VARCHAR(32),
  start_time DATETIME,
  end_time DATETIME,
  KEY activity_type (activity_type),
  KEY agent_dbid (agent_dbid),
  KEY start_time (start_time)
);

CREATE TABLE wfm_more_details (
  agent_dbid INT NOT NULL,
  agent_group_dbid INT,
  event_date DATETIME,
  time_code CHAR(4),             -- 'HHMM'
  activity_type VARCHAR(32) NOT NULL DEFAULT '',
  n_in_call_inbound INT NOT NULL DEFAULT 0,
  n_in_call_outbound INT NOT NULL DEFAULT 0,
  aht INT NOT NULL DEFAULT 0
);

CREATE TABLE wfm_mop (
  dbid INT NOT NULL PRIMARY KEY,
  training_code VARCHAR(32),
  integration_code VARCHAR(32),
  production_code VARCHAR(32),
  cont_training_code VARCHAR(32)
);

CREATE TABLE wfm_ceridian_report (
  activity_code VARCHAR(32),
  activity_date DATETIME,
  total_time DECIMAL(10,2)       -- hours
);

-- agent activity

CREATE TABLE datamart_agent_details (
  event_time DATETIME NOT NULL,
  agent_id VARCHAR(64),
  grp_dbid INT,
  event VARCHAR(32),
  eventdetails VARCHAR(255)
);

CREATE TABLE datamart_cmp_info_no_agg (
  event_time DATETIME NOT NULL,
  agent_id VARCHAR(64),
  grp_dbid INT,
  n_login INT NOT NULL DEFAULT 0,
  n_logout INT NOT NULL DEFAULT 0,
  t_login INT NOT NULL DEFAULT 0,
  n_in_call_inbound INT NOT NULL DEFAULT 0,
  t_in_call_inbound INT NOT NULL DEFAULT 0,
  n_in_call_outbound INT NOT NULL DEFAULT 0,
  t_in_call_outbound INT NOT NULL DEFAULT 0,
  n_wait_for_next_call INT NOT NULL DEFAULT 0,
  t_wait_for_next_call INT NOT NULL DEFAULT 0,
  n_wrap_up_in INT NOT NULL DEFAULT 0,
  t_wrap_up_in INT NOT NULL DEFAULT 0,
  n_wrap_up_out INT NOT NULL DEFAULT 0,
  t_wrap_up_out INT NOT NULL DEFAULT 0,
  n_completed_single_transfer INT NOT NULL DEFAULT 0,
  n_single_transfer INT NOT NULL DEFAULT 0,
  t_single_transfer INT NOT NULL DEFAULT 0,
  n_two_step_transfer INT NOT NULL DEFAULT 0,
  t_two_step_transfer INT NOT NULL DEFAULT 0,
  n_hold INT NOT NULL DEFAULT 0,
  t_hold INT NOT NULL DEFAULT 0,
  n_not_ready INT NOT NULL DEFAULT 0,
  t_not_ready INT NOT NULL DEFAULT 0,
  KEY EVENT_TIME (event_time),
  KEY AGENT_ID (agent_id),
  KEY GRP_DBID (grp_dbid)
);

CREATE TABLE datamart_not_ready_reason (
  event_time DATETIME NOT NULL,
  agent_id VARCHAR(64),
  grp_dbid INT,
  not_ready_reason VARCHAR(64) NOT NULL DEFAULT '',
  n_not_ready INT NOT NULL DEFAULT 0,
  t_not_ready INT NOT NULL DEFAULT 0,
  KEY event_time (event_time),
  KEY agent_id (agent_id),
  KEY grp_dbid (grp_dbid)
);

CREATE TABLE datamart_adherence_details (
  event_time DATETIME NOT NULL,
  login_id VARCHAR(64),
  agent_dbid INT,
  grp_dbid INT,
  n_yes INT NOT NULL DEFAULT 0,
  n_no INT NOT NULL DEFAULT 0,
  KEY event_time (event_time),
  KEY login_id (login_id)
);

CREATE TABLE datamart_call_details (
  event_time DATETIME NOT NULL,
  agent_id VARCHAR(64),
  grp_dbid INT,
  tracknum VARCHAR(64),
  direction VARCHAR(16),
  dnis VARCHAR(32),
  t_wrap_up INT NOT NULL DEFAULT 0
);

CREATE TABLE datamart_agent_sales (
  event_time DATETIME NOT NULL,
  agent_dbid INT,
  group_dbid INT,
  list_name VARCHAR(64),
  campaign_name VARCHAR(64),
  phone_number VARCHAR(32),
  number_of_sales INT NOT NULL DEFAULT 0,  -- >0 sales, 0 refusal, <0 callback
  result_code INT
);

-- queues and inbound calls

CREATE TABLE datamart_queue_resume_event (
  event_time DATETIME NOT NULL,
  queue VARCHAR(64),
  tracknum VARCHAR(64),
  event VARCHAR(32),             -- queued, distributed, abandoned, abandoned-noagent, abandoned-timeout
  event_duration INT NOT NULL DEFAULT 0,
  KEY EVENT_TIME (event_time)
);

CREATE TABLE datamart_queue_resume (
  event_time DATETIME NOT NULL,
  dnis VARCHAR(32),
  queue_type VARCHAR(32),
  nb_queued INT NOT NULL DEFAULT 0,
  nb_distributed INT NOT NULL DEFAULT 0,
  nb_abandoned INT NOT NULL DEFAULT 0,
  nb_abandoned_noagent INT NOT NULL DEFAULT 0,
  nb_abandoned_timeout INT NOT NULL DEFAULT 0,
  nb_answth1 INT NOT NULL DEFAULT 0,
  nb_abandth2 INT NOT NULL DEFAULT 0,
  KEY EVENT_TIME (event_time),
  KEY DNIS (dnis)
);

CREATE TABLE datamart_inbound_call_resume (
  event_time DATETIME NOT NULL,
  dnis VARCHAR(32),
  n_inbound INT NOT NULL DEFAULT 0,
  talk_time INT NOT NULL DEFAULT 0,
  t_hold INT NOT NULL DEFAULT 0,
  t_wrap_up INT NOT NULL DEFAULT 0,
  KEY event_time (event_time),
  KEY DNIS (dnis)
);

CREATE TABLE datamart_cdr (
  start_time DATETIME NOT NULL,
  tracknum VARCHAR(64),
  dnis VARCHAR(32),
  direction VARCHAR(16),
  agent_id VARCHAR(64),
  duration INT NOT NULL DEFAULT 0
);

CREATE TABLE datamart_queue_details (
  event_time DATETIME NOT NULL,
  tracknum VARCHAR(64),
  event VARCHAR(32)
);

-- outbound campaigns

CREATE TABLE datamart_cmp_call_list_details (
  event_time DATETIME NOT NULL,
  list_name VARCHAR(64),
  campaign_name VARCHAR(64),
  call_result VARCHAR(32)        -- answered, no_answer, answer_machine, busy, sit, abandoned
);

-- a calling list; each list of cfg_calling_list.table_name has these columns
CREATE TABLE sample_campaign_list (
  phone_number VARCHAR(32) NOT NULL,
  agent_id VARCHAR(64),
  campaign_name VARCHAR(64),
  call_time DATETIME,
  time_zone VARCHAR(32),
  attempts INT NOT NULL DEFAULT 0,
  record_status VARCHAR(32),
  record_type VARCHAR(32),
  call_result VARCHAR(32),
  dial_sched_time DATETIME,
  result_code INT,
  refusal_reason_code VARCHAR(8) NOT NULL DEFAULT ''
);

-- recordings

CREATE TABLE qms_agent_conversation (
  dbid INT NOT NULL PRIMARY KEY,
  event_time DATETIME NOT NULL,
  agt_id VARCHAR(64),
  grp_dbid INT,
  phone_number VARCHAR(32),
  num_sales INT NOT NULL DEFAULT 0,
  result_code INT,
  flag INT NOT NULL DEFAULT 0,
  qm_option VARCHAR(16),
  campaign VARCHAR(64),
  filename VARCHAR(255) NOT NULL DEFAULT '',
  video_filename VARCHAR(255) NOT NULL DEFAULT '',
  path VARCHAR(255),
  is_encrypted INT NOT NULL DEFAULT 0,
  encmethod VARCHAR(32),
  enc_server_dbid INT,
  server_dbid INT,
  tracknum VARCHAR(64),
  audio_time DATETIME,
  video_time DATETIME,
  call_length INT NOT NULL DEFAULT 0,
  deleted INT NOT NULL DEFAULT 0
);

CREATE TABLE evaluation (
  dbid INT NOT NULL PRIMARY KEY,
  agent_conversation_dbid INT
);

CREATE TABLE qms_listen_history (
  dbid INT NOT NULL PRIMARY KEY,
  event_time DATETIME NOT NULL,
  rec_dbid INT,
  user INT,
  ip VARCHAR(64),
  filename VARCHAR(255)
);

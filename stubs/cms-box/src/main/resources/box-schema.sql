-- Schema of the CMS box stand-in's database (H2 in Oracle mode): the tables and columns the suite
-- reads and writes. Reference rows come from cmsbox.properties (BoxDatabase); titles, site titles,
-- properties, work orders and rule sets come from the box's own work.
create sequence cms_seq start with 1000;
create table pmm_titlestatus (id_ number(19) primary key, description varchar2(64));
create table pmm_content_class (id number(19) primary key, name varchar2(64));
create table pmm_title (id_ number(19) primary key, asset_id varchar2(255), mdmdocid number(19),
  titlestatusid number(19), originaltitle_id number(19), content_class_id number(19), createdate timestamp);
create table pmm_properties (id_ number(19) primary key, titleid number(19), name varchar2(255), value varchar2(4000),
  createdate timestamp);
create table sites_distribution_option (id_ number(19) primary key, name varchar2(64));
create table sites_site (id_ number(19) primary key, name varchar2(255), description varchar2(255), externalid varchar2(255),
  type number(10), active varchar2(1), metadata_format varchar2(64), distribution_option varchar2(64),
  file_lookup_keys varchar2(255), dist_template_name varchar2(255), alert_delay_period number(10));
create table sites_distsitetitle (id_ number(19) primary key, siteid number(19), titleid number(19), status number(10));
create table ttv_processstatus (processstatusid number(10) primary key, name varchar2(64));
create table jbpm_processinstance (id_ number(19) primary key, operationalprocessstatusid number(10), start_ timestamp,
  end_ timestamp);
create table jbpm_token (id_ number(19) primary key, processinstance_ number(19), administrativestatus number(10),
  operationalstatus number(10), start_ timestamp, end_ timestamp);
create table tre_package (id_ number(19) primary key, name varchar2(64));
create table tre_ruleset (id_ number(19) primary key, uuid varchar2(64), name varchar2(255), packageid number(19),
  enabled number(1), ruleset clob);
-- One ECMF document per title (root ECMFSpec, @documentId = pmm_title.mdmdocid, @revision), and
-- every earlier revision of it.
create table mdm_metadata (sys_nc_rowinfo$ clob);
create table mdm_metadata_revision (sys_nc_rowinfo$ clob);
create alias extractvalue for 'com.ericsson.satvqa.stubs.box.XmlDb.extractValue';
create alias xmlexists for 'com.ericsson.satvqa.stubs.box.XmlDb.xmlExists';
-- Work orders (BoxWorkOrders): a process instance of a process definition (its template,
-- "<name_> - v<version_>"), its one token (id_ = processinstance_) at the node of its current
-- task, and its variables (titleId, filePath).
create table jbpm_processdefinition (id_ number(19) primary key, name_ varchar2(255), version_ number(10));
create table jbpm_node (id_ number(19) primary key, name_ varchar2(255), processdefinition_ number(19));
create table jbpm_variableinstance (id_ number(19) primary key, processinstance_ number(19), name_ varchar2(255),
  stringvalue_ varchar2(4000));
alter table jbpm_processinstance add processdefinition_ number(19);
alter table jbpm_token add node_ number(19);

-- Sample rows for the views Publish records, Form templates and Hierarchy (H2; the tables are made by the program
-- on its first start). Used by ViewsTest; for a manual run see the README. Running it again replaces the same rows.
MERGE INTO QMS_PUBLISHEDRECORDS (ID, subject, serialNumber, issueDate, addressee, passsynNode) KEY(ID) VALUES
  ('sample-pub-2', '质量手册第二版发布', 'B/0', '2024-03-15', '各部门', '协同工作站一'),
  ('sample-pub-1', '质量手册第一版发布', 'A/0', '2023-01-10', '质量部', '协同工作站二');
MERGE INTO XF_TEMPLATEPACKAGE (ID, name, PARENT_ID) KEY(ID) VALUES
  ('sample-pkg-1', '采购表格', NULL),
  ('sample-pkg-2', '生产表格', NULL),
  ('sample-pkg-3', '进货检验', 'sample-pkg-1');
MERGE INTO XF_TEMPLATE (ID, no1, name, serial, description, PACKAGE_ID, datadefContent) KEY(ID) VALUES
  ('sample-tpl-1', '1', '请购单', 'QR-7.4-01', '采购申请', 'sample-pkg-1', STRINGTOUTF8(
    '<field name="请购单" refName="order"><field name="申请人" refName="applicant"/>'
    || '<field name="明细" refName="items"><field name="物品" refName="item"/><field name="数量" refName="quantity"/></field></field>')),
  ('sample-tpl-2', '2', '进货检验记录', 'QR-7.4-02', '进货检验结果', 'sample-pkg-3', STRINGTOUTF8(
    '<field name="进货检验记录" refName="inspection"><field name="检验员" refName="inspector"/></field>')),
  ('sample-tpl-3', '3', '生产日报', 'QR-7.5-01', '每日产量', 'sample-pkg-2', NULL);
MERGE INTO XF_TEMPLATESET (ID, name) KEY(ID) VALUES
  ('sample-set-1', '采购表格集'),
  ('sample-set-2', '生产表格集');
MERGE INTO XF_TEMPLATESET_TEMPLATE (SET_ID, TEMPLATE_ID) KEY(SET_ID, TEMPLATE_ID) VALUES
  ('sample-set-1', 'sample-tpl-1'), ('sample-set-1', 'sample-tpl-2'), ('sample-set-2', 'sample-tpl-3');
MERGE INTO QMS_HIERARCHY (ID, name, orderNum) KEY(ID) VALUES
  ('sample-level-3', '作业指导书', 3),
  ('sample-level-1', '质量手册', 1),
  ('sample-level-4', '质量记录', 4),
  ('sample-level-2', '程序文件', 2);

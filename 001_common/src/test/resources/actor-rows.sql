-- Rows for DocumentJobsTest (H2; other parts of the larger program write them): the procedure documents P-20 and
-- P-7, each with one procedure whose actors are posts of a department outside the QMS, P-20's first actor an
-- external post (type 5); the QMS document (type 1); and a chapter of P-7's post in a work instruction. The
-- organisation is outside the QMS too; its id sorts after generated ids, so it is not the one the QMS check reads
-- once a test has made its own. Running it again replaces the same rows.
MERGE INTO QMS_ELEMENT (ID, NAME, QMS, TYPE, PARENT_ID) KEY(ID) VALUES
  ('org-2', 'Beta Ltd', FALSE, 'organization', NULL),
  ('dept-2', 'Stores', FALSE, 'department', 'org-2'),
  ('ext-20', 'Carrier', FALSE, '5', 'dept-2'),
  ('post-20', 'Clerk', FALSE, 'post', 'dept-2'),
  ('post-7', 'Storekeeper', FALSE, 'post', 'dept-2');
MERGE INTO QMS_DOCUMENT (ID, PROCSERIAL, TYPE, QMS) KEY(ID) VALUES
  ('p-20', 'P-20', 2, FALSE), ('p-7', 'P-7', 2, FALSE), ('qm', NULL, 1, TRUE), ('wi', NULL, 3, FALSE);
MERGE INTO QMS_CHAPTER (ID, TITLE, LINKID, OUTPUTSELF, OUTPUTPARAGRAPH, DOCUMENT_ID) KEY(ID) VALUES
  ('wi-storekeeper', 'Storekeeper', 'post-7', TRUE, TRUE, 'wi');
MERGE INTO QMS_WFPROCEDURE (ID, NAME, QMS, DOCUMENT_ID) KEY(ID) VALUES
  ('wf-20', 'Dispatch', FALSE, 'p-20'), ('wf-7', 'Storing', FALSE, 'p-7');
MERGE INTO QMS_ACTOR (ID, ELEMENT_ID, PROCEDURE_ID, IDX) KEY(ID) VALUES
  ('actor-20a', 'ext-20', 'wf-20', 0), ('actor-20b', 'post-20', 'wf-20', 1), ('actor-7', 'post-7', 'wf-7', 0);

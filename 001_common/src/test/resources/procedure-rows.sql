-- Sample rows for joining a procedure document to the quality-management system (H2; other parts of the larger
-- program write them, this one does not): the organisation in the system (a root element with QMS true), the
-- activity-chapter definition (content 2510) of procedure documents, and the procedure "Receiving" of the procedure
-- document numbered P-1, with one actor and three activities. Make P-1 in a 程序文件 package first. Used by
-- DocumentJobsTest; for a manual run see the README. Running it again replaces the same rows.
SET @DOCUMENT = (SELECT ID FROM QMS_DOCUMENT WHERE TYPE = 2 AND PROCSERIAL = 'P-1');
MERGE INTO QMS_ELEMENT (ID, NAME, QMS, TYPE, PARENT_ID) KEY(ID) VALUES ('org-1', 'Acme Ltd', TRUE, 'organization', NULL);
MERGE INTO QMS_CHAPTERDEF (ID, CHANGPAGE, CONTENT, REMOVED, DOCUMENTDEF_ID) KEY(ID)
  SELECT 'cdef-2510', FALSE, 2510, FALSE, DOCUMENTDEF_ID FROM QMS_DOCUMENT WHERE ID = @DOCUMENT;
MERGE INTO QMS_WFPROCEDURE (ID, CHAPTER_ID, NAME, QMS, DOCUMENT_ID) KEY(ID) VALUES ('wf-1', NULL, 'Receiving', FALSE, @DOCUMENT);
MERGE INTO QMS_ACTOR (ID, ELEMENT_ID, PROCEDURE_ID, IDX) KEY(ID) VALUES ('actor-1', 'org-1', 'wf-1', 0);
MERGE INTO QMS_ACTIVITY (ID, DOCUMENTINFO_ID, NAME, TYPE, ACTOR_ID, IDX) KEY(ID) VALUES
  ('act-1', NULL, 'Inspect goods', 1, 'actor-1', 0),
  ('act-2', NULL, 'Store goods', 2, 'actor-1', 1),
  ('act-0', NULL, 'Start', 0, 'actor-1', 2);

-- Whiteboard database of the node example in README (run with Derby's ij): AstroElementary records 1 to 4 (net flux
-- 2, 3, 3, -1) and three published jobs of the test's data train over records 1-3, 2-4 and 10-20
connect 'jdbc:derby:target/whiteboard;create=true;user=gaiatools;password=gaiatools';
CREATE TABLE elementary (id BIGINT, transitId BIGINT, bg DOUBLE, flux DOUBLE, transitTimes BLOB, alCentroids BLOB, acCentroids BLOB);
INSERT INTO elementary (id, bg, flux) VALUES (1, 1, 3), (2, 2, 5), (3, 1, 4), (4, 2, 1);
CREATE TABLE simplejob (id BIGINT NOT NULL, solutionId BIGINT, taskType VARCHAR(255), status INT, message VARCHAR(4000), worker VARCHAR(255), creationTime BIGINT, startTime BIGINT, endTime BIGINT, PRIMARY KEY (id));
-- status 1: PUBLISHED (the ordinal of Status)
INSERT INTO simplejob (id, solutionId, taskType, status) VALUES (1, 0, 'gaia.cu1.tools.infraimpl.test.FluxTrain', 1), (2, 0, 'gaia.cu1.tools.infraimpl.test.FluxTrain', 1), (3, 0, 'gaia.cu1.tools.infraimpl.test.FluxTrain', 1);
CREATE TABLE datarange (id BIGINT NOT NULL, jobId BIGINT, fromId BIGINT, toId BIGINT, PRIMARY KEY (id));
INSERT INTO datarange VALUES (1, 1, 1, 3), (2, 2, 2, 4), (3, 3, 10, 20);

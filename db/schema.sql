-- The submitter's databases on one server, loaded afresh by db/setup.sh.
DROP DATABASE IF EXISTS repbase_review;
DROP DATABASE IF EXISTS repbase_approved;
DROP DATABASE IF EXISTS repbase_appendix;
CREATE DATABASE repbase_review CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE DATABASE repbase_approved CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE DATABASE repbase_appendix CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;

USE repbase_review;
source entries.sql;

CREATE TABLE system (
  name VARCHAR(64) PRIMARY KEY,
  value VARCHAR(255)
) ENGINE=InnoDB;
INSERT INTO system VALUES ('SubmitterVer', '1.2.2');

-- EMBL division codes for the taxon names met in a lineage
CREATE TABLE divisions (
  code VARCHAR(3) NOT NULL,
  name VARCHAR(255) NOT NULL
) ENGINE=InnoDB;
INSERT INTO divisions VALUES ('HUM', 'Homo sapiens'), ('MAM', 'Mammalia'), ('INV', 'Insecta'),
  ('PLN', 'Viridiplantae'), ('VRT', 'Vertebrata'), ('FUN', 'Fungi'), ('UNA', 'Unassigned');

USE repbase_appendix;
source entries.sql;
ALTER TABLE sequences DROP INDEX entryname, ADD UNIQUE KEY (entryname, update_version);

USE repbase_approved;
source entries.sql;

CREATE TABLE divisions LIKE repbase_review.divisions;
INSERT INTO divisions SELECT * FROM repbase_review.divisions;

-- NCBI-style taxonomy: every chain of supernodes reaches node 1
CREATE TABLE division (
  id INT PRIMARY KEY,
  code CHAR(3) NOT NULL
) ENGINE=InnoDB;
INSERT INTO division VALUES (1, 'INV'), (2, 'MAM'), (4, 'PLN'), (5, 'PRI'), (8, 'UNA');

CREATE TABLE nodes (
  node INT PRIMARY KEY,
  supernode INT NOT NULL,
  rank VARCHAR(32),
  division INT,
  hidden TINYINT NOT NULL DEFAULT 0,
  name VARCHAR(255) NOT NULL,
  KEY (name)
) ENGINE=InnoDB;
INSERT INTO nodes VALUES
  (1, 1, 'no rank', 8, 1, 'root'),
  (2759, 1, 'superkingdom', 8, 0, 'Eukaryota'),
  (33208, 2759, 'kingdom', 1, 0, 'Metazoa'),
  (7711, 33208, 'phylum', 2, 0, 'Chordata'),
  (40674, 7711, 'class', 2, 0, 'Mammalia'),
  (9443, 40674, 'order', 5, 0, 'Primates'),
  (9605, 9443, 'genus', 5, 1, 'Homo'),
  (9606, 9605, 'species', 5, 0, 'Homo sapiens'),
  (6656, 33208, 'phylum', 1, 0, 'Arthropoda'),
  (50557, 6656, 'class', 1, 0, 'Insecta'),
  (7215, 50557, 'genus', 1, 1, 'Drosophila'),
  (7227, 7215, 'species', 1, 0, 'Drosophila melanogaster'),
  (33090, 2759, 'kingdom', 4, 0, 'Viridiplantae'),
  (3701, 33090, 'genus', 4, 1, 'Arabidopsis'),
  (3702, 3701, 'species', 4, 0, 'Arabidopsis thaliana');

CREATE TABLE names (
  node INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  KEY (name)
) ENGINE=InnoDB;
INSERT INTO names SELECT node, name FROM nodes;
INSERT INTO names VALUES (9606, 'human'), (7227, 'fruit fly'), (3702, 'thale cress');

CREATE TABLE node2supernodes (
  node_id INT NOT NULL,
  supernode_id INT NOT NULL,
  ord INT,
  devel TINYINT,
  UNIQUE KEY (node_id, supernode_id)
) ENGINE=InnoDB;

-- One root (its own superfamily), the repeat classes below it (id < 19), then families;
-- 'Unknown' is id 0 (carrier unknown).
CREATE TABLE repeat_families (
  id INT PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  superfamily_id INT NOT NULL,
  active BOOL NOT NULL DEFAULT TRUE,
  short_name VARCHAR(32)
) ENGINE=InnoDB;
INSERT INTO repeat_families VALUES
  (0, 'Unknown', 0, TRUE, 'Unknown'),
  (1, 'Interspersed Repeat', 1, TRUE, 'IR'),
  (2, 'LTR Retrotransposon', 1, TRUE, 'LTR'),
  (3, 'Endogenous Retrovirus', 1, TRUE, 'ERV'),
  (4, 'Non-LTR Retrotransposon', 1, TRUE, 'NonLTR'),
  (5, 'SINE', 1, TRUE, 'SINE'),
  (6, 'DNA transposon', 1, TRUE, 'DNA'),
  (20, 'Gypsy', 2, TRUE, 'Gypsy'),
  (21, 'Copia', 2, TRUE, 'Copia'),
  (22, 'ERV1', 3, TRUE, 'ERV1'),
  (23, 'L1', 4, TRUE, 'L1'),
  (24, 'Alu', 5, TRUE, 'Alu'),
  (25, 'hAT', 6, TRUE, 'hAT');

CREATE TABLE family2superfamilies (
  family_id INT NOT NULL,
  superfamily_id INT NOT NULL
) ENGINE=InnoDB;
INSERT INTO family2superfamilies VALUES (2, 2), (3, 3), (4, 4), (5, 5), (6, 6),
  (20, 20), (20, 2), (21, 21), (21, 2), (22, 22), (22, 3), (23, 23), (23, 4),
  (24, 24), (24, 5), (25, 25), (25, 6);

CREATE TABLE rmsequences (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128),
  direct_md5 CHAR(32),
  compl_md5 CHAR(32)
) ENGINE=InnoDB;

CREATE TABLE loged_actions (
  id INT PRIMARY KEY,
  description VARCHAR(64)
) ENGINE=InnoDB;
INSERT INTO loged_actions VALUES (1, 'update'), (2, 'submit'), (3, 'approve'), (4, 'delete'),
  (5, 'restore'), (6, 'branch');

CREATE TABLE dbLog (
  id INT AUTO_INCREMENT PRIMARY KEY,
  time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  entryname VARCHAR(128),
  permanent_id INT,
  ip_addr VARCHAR(45),
  action INT,
  editor_name VARCHAR(64) NULL,
  reason TEXT NULL,
  dbcode TINYINT
) ENGINE=InnoDB;

CREATE TABLE editors (
  user_name VARCHAR(64) PRIMARY KEY,
  user_passwd CHAR(32) NOT NULL,
  email VARCHAR(255)
) ENGINE=InnoDB;

CREATE TABLE spell_dict_en_US (word BINARY(32)) ENGINE=InnoDB;
CREATE TABLE spell_phon_en_US (word VARCHAR(32), phonetic VARCHAR(32)) ENGINE=InnoDB;

-- The submitter's user and the editor's user of the code
CREATE USER IF NOT EXISTS 'DB_USER'@'%' IDENTIFIED BY 'DB_PASSWORD';
CREATE USER IF NOT EXISTS 'rbeditor'@'%' IDENTIFIED BY '<DB_PASSWORD>';
GRANT SELECT, INSERT, DELETE, EXECUTE ON repbase_review.* TO 'DB_USER'@'%';
GRANT SELECT, EXECUTE ON repbase_approved.* TO 'DB_USER'@'%';
GRANT INSERT ON repbase_approved.node2supernodes TO 'DB_USER'@'%';
GRANT INSERT ON repbase_approved.dbLog TO 'DB_USER'@'%';
GRANT SELECT, INSERT, UPDATE, DELETE, EXECUTE ON repbase_approved.* TO 'rbeditor'@'%';
GRANT SELECT, INSERT, UPDATE, DELETE, EXECUTE ON repbase_appendix.* TO 'rbeditor'@'%';
GRANT SELECT ON repbase_review.* TO 'rbeditor'@'%';
FLUSH PRIVILEGES;

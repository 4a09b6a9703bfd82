-- Entry tables shared by repbase_review, repbase_approved and repbase_appendix, and the stored
-- function zeropad(s, n), which left-pads every run of digits in s with zeros to n places.
CREATE TABLE sequences (
  id INT AUTO_INCREMENT PRIMARY KEY,
  entryname VARCHAR(128) NOT NULL,
  molecule_type VARCHAR(16),
  division_code CHAR(3),
  definition TEXT,
  comments TEXT,
  source_organism_id INT,
  base_pos_from INT,
  base_pos_to INT,
  length INT,
  a_bases INT, c_bases INT, g_bases INT, t_bases INT, o_bases INT,
  nucleotides_chain MEDIUMTEXT,
  simple_md5 CHAR(32),
  compl_md5 CHAR(32),
  creation_date DATETIME NOT NULL,
  creation_release FLOAT NULL,
  update_date VARCHAR(19) NULL,  -- 'yyyy-mm-dd hh:mm:ss'; the release stamping compares it with ''
  update_release FLOAT NULL,
  update_version INT NOT NULL DEFAULT 1,
  bank VARCHAR(20),
  bank_release VARCHAR(16),
  primary_accession VARCHAR(32),
  repeat_family_id INT,
  autonomous TINYINT(1) NULL,
  autonomous_family_id INT NULL,
  is_in_repbase_reports TINYINT NOT NULL DEFAULT 0,
  permanent_id INT NOT NULL DEFAULT 0,
  autonomous_element_id INT NULL,
  ip_addr VARCHAR(45),
  superfamily_id INT NULL,
  email VARCHAR(255) NULL,
  hidden TINYINT(1) NOT NULL DEFAULT 0,
  UNIQUE KEY entryname (entryname),
  KEY (simple_md5), KEY (compl_md5)
) ENGINE=InnoDB;

CREATE TABLE keywords (
  id INT AUTO_INCREMENT PRIMARY KEY,
  keyword VARCHAR(128) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE sequences2keywords (
  id INT AUTO_INCREMENT PRIMARY KEY,
  seq_id INT NOT NULL,
  keyword_id INT NOT NULL,
  UNIQUE KEY (seq_id, keyword_id),
  FOREIGN KEY (seq_id) REFERENCES sequences(id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE accessions (
  id INT AUTO_INCREMENT PRIMARY KEY,
  seq_id INT NOT NULL,
  number VARCHAR(32),
  FOREIGN KEY (seq_id) REFERENCES sequences(id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE journals (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  is_official TINYINT(1) NOT NULL DEFAULT 0,
  is_databank TINYINT(1) NOT NULL DEFAULT 0,
  UNIQUE KEY (name, is_databank)
) ENGINE=InnoDB;

CREATE TABLE refs (
  id INT AUTO_INCREMENT PRIMARY KEY,
  number INT,
  seq_id INT NOT NULL,
  free_text TEXT,
  journal_id INT NULL,
  journal_vol INT,
  journal_issue VARCHAR(16),
  journal_page_start VARCHAR(16),
  journal_page_end VARCHAR(16),
  reference_date DATE NULL,
  title TEXT,
  is_consensus TINYINT(1) NOT NULL DEFAULT 0,
  authors_group VARCHAR(127),
  is_in_repbase_reports TINYINT(1) NOT NULL DEFAULT 0,
  pubmed_id INT NULL,
  FOREIGN KEY (seq_id) REFERENCES sequences(id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE references_regions (
  ref_id INT NOT NULL,
  region_start INT,
  region_end INT,
  FOREIGN KEY (ref_id) REFERENCES refs(id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE authors (
  id INT AUTO_INCREMENT PRIMARY KEY,
  last VARCHAR(64) NOT NULL,
  initials VARCHAR(32) NOT NULL DEFAULT '',
  UNIQUE KEY (last, initials)
) ENGINE=InnoDB;

CREATE TABLE authors2refs (
  author_id INT NOT NULL,
  ref_id INT NOT NULL,
  ord_number INT,
  FOREIGN KEY (ref_id) REFERENCES refs(id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE proteins (
  id INT AUTO_INCREMENT PRIMARY KEY,
  product VARCHAR(99),
  note VARCHAR(255),
  translation TEXT,
  md5 CHAR(32) UNIQUE
) ENGINE=InnoDB;

CREATE TABLE sequences2proteins (
  seq_id INT NOT NULL,
  protein_id INT NOT NULL,
  region_start INT,
  region_end INT,
  ordinal_number INT,
  FOREIGN KEY (seq_id) REFERENCES sequences(id) ON DELETE CASCADE,
  FOREIGN KEY (protein_id) REFERENCES proteins(id) ON DELETE RESTRICT
) ENGINE=InnoDB;

INSERT INTO journals (name, is_official, is_databank) VALUES
  ('Repbase Reports', 1, 0), ('J. Mol. Biol.', 1, 0), ('Nucleic Acids Res.', 1, 0),
  ('Mol. Biol. Evol.', 1, 0), ('Genetica', 1, 0),
  ('Direct Submission to RR', 1, 1), ('EMBL', 1, 1), ('GenBank', 1, 1), ('DDBJ', 1, 1);

DELIMITER //
CREATE FUNCTION zeropad(s VARCHAR(255), n INT) RETURNS VARCHAR(1024) DETERMINISTIC
BEGIN
  DECLARE result VARCHAR(1024) DEFAULT '';
  DECLARE digits VARCHAR(255) DEFAULT '';
  DECLARE i INT DEFAULT 1;
  DECLARE c CHAR(1);
  IF s IS NULL THEN RETURN NULL; END IF;
  WHILE i <= CHAR_LENGTH(s) DO
    SET c = SUBSTRING(s, i, 1);
    IF c BETWEEN '0' AND '9' THEN
      SET digits = CONCAT(digits, c);
    ELSE
      IF digits <> '' THEN
        SET result = CONCAT(result, LPAD(digits, GREATEST(n, CHAR_LENGTH(digits)), '0'));
        SET digits = '';
      END IF;
      SET result = CONCAT(result, c);
    END IF;
    SET i = i + 1;
  END WHILE;
  IF digits <> '' THEN
    SET result = CONCAT(result, LPAD(digits, GREATEST(n, CHAR_LENGTH(digits)), '0'));
  END IF;
  RETURN result;
END//
DELIMITER ;

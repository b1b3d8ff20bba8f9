-- Stand-in for the archive's TAP service (for tests and the example only): the seed data of its in-memory H2 database.

-- Data tables

CREATE TABLE public.stars (
	source_id BIGINT PRIMARY KEY,
	ra DOUBLE PRECISION,
	dec DOUBLE PRECISION,
	name VARCHAR(64),
	mag REAL,
	variable BOOLEAN
);
INSERT INTO public.stars VALUES
	(1001, 10.684, 41.269, 'Andromeda core', 3.4, FALSE),
	(1002, 83.822, -5.391, 'Orion "Trapezium"', 4.0, TRUE),
	(1003, 201.365, -43.019, 'Centaurus A & friends', 6.8, FALSE),
	(1004, 279.235, 38.784, 'Vega <A0V>', 0.03, TRUE),
	(1005, 266.417, -29.008, 'Sgr A*', NULL, FALSE);

CREATE SCHEMA catalogs;
CREATE TABLE catalogs.obs (
	obs_id VARCHAR(32) PRIMARY KEY,
	target VARCHAR(64),
	ra DOUBLE PRECISION,
	dec DOUBLE PRECISION,
	exposure DOUBLE PRECISION,
	access_url VARCHAR(256),
	preview VARCHAR(256)
);
INSERT INTO catalogs.obs VALUES
	('obs-001', 'M31', 10.684, 41.269, 1200.0, 'http://127.0.0.1/data/obs-001.fits', 'http://127.0.0.1/preview/obs-001.png'),
	('obs-002', 'M42', 83.822, -5.391, 600.5, 'http://127.0.0.1/data/obs-002.fits', 'http://127.0.0.1/preview/obs-002.png'),
	('obs-003', 'Vega', 279.235, 38.784, 30.0, 'http://127.0.0.1/data/obs-003.fits', NULL);

CREATE SCHEMA surveys;
CREATE TABLE surveys.fields (
	field_id INTEGER PRIMARY KEY,
	ra DOUBLE PRECISION,
	dec DOUBLE PRECISION,
	depth REAL
);
INSERT INTO surveys.fields VALUES (1, 150.1, 2.2, 25.5), (2, 53.1, -27.8, 26.1);

CREATE SCHEMA private_data;
CREATE TABLE private_data.calibration (
	cal_id INTEGER PRIMARY KEY,
	detector VARCHAR(16),
	gain DOUBLE PRECISION
);
INSERT INTO private_data.calibration VALUES (1, 'CCD1', 1.5), (2, 'CCD2', 1.7);

CREATE SCHEMA user_alice;
CREATE TABLE user_alice.my_sources (
	id INTEGER PRIMARY KEY,
	ra DOUBLE PRECISION,
	dec DOUBLE PRECISION,
	note VARCHAR(128)
);
INSERT INTO user_alice.my_sources VALUES (1, 10.7, 41.3, 'near M31'), (2, 83.8, -5.4, 'near M42');

CREATE SCHEMA user_bob;
CREATE TABLE user_bob.obs_bob (
	id INTEGER PRIMARY KEY,
	target VARCHAR(64),
	exposure DOUBLE PRECISION
);
INSERT INTO user_bob.obs_bob VALUES (1, 'M51', 300.0), (2, 'M81', 450.0);

CREATE SCHEMA user_carol;
CREATE TABLE user_carol.carol_notes (
	id INTEGER PRIMARY KEY,
	note VARCHAR(128)
);
INSERT INTO user_carol.carol_notes VALUES (1, 'not shared with alice');

-- Metadata, in the TAP_SCHEMA manner

CREATE SCHEMA tap_schema;
CREATE TABLE tap_schema.schemas (
	schema_name VARCHAR(64) PRIMARY KEY,
	description VARCHAR(256),
	title VARCHAR(128),
	is_public BOOLEAN NOT NULL
);
CREATE TABLE tap_schema.tables (
	schema_name VARCHAR(64) NOT NULL,
	table_name VARCHAR(128) PRIMARY KEY, -- qualified: schema.table
	description VARCHAR(256),
	size BIGINT,
	flags INTEGER,
	hierarchy VARCHAR(128)
);
-- Data types are not kept here: they come from the database's own column types.
CREATE TABLE tap_schema.columns (
	table_name VARCHAR(128) NOT NULL, -- qualified: schema.table
	column_name VARCHAR(64) NOT NULL,
	description VARCHAR(256),
	unit VARCHAR(32),
	ucd VARCHAR(64),
	utype VARCHAR(128),
	flags INTEGER,
	indexed BOOLEAN DEFAULT FALSE NOT NULL,
	principal BOOLEAN DEFAULT FALSE NOT NULL,
	position INTEGER,
	PRIMARY KEY (table_name, column_name)
);

INSERT INTO tap_schema.schemas VALUES
	('public', 'Default schema', NULL, TRUE),
	('catalogs', 'Observation catalogues', 'Catalogs', TRUE),
	('surveys', 'Sky survey fields', NULL, TRUE),
	('private_data', 'Internal calibration data', 'Private data', FALSE),
	('tap_schema', 'Metadata of this service', 'TAP schema', TRUE),
	('user_alice', 'Tables of user alice', NULL, FALSE),
	('user_bob', 'Tables of user bob', NULL, FALSE),
	('user_carol', 'Tables of user carol', NULL, FALSE);

INSERT INTO tap_schema.tables VALUES
	('public', 'public.stars', 'Bright stars & other <sources>', 5, 1, NULL),
	('catalogs', 'catalogs.obs', 'Observations with data links', 3, 1, NULL),
	('surveys', 'surveys.fields', 'Survey fields', 2, 1, 'Surveys'),
	('private_data', 'private_data.calibration', 'Detector calibration', 2, 0, NULL),
	('tap_schema', 'tap_schema.schemas', 'Schemas of this service', NULL, NULL, NULL),
	('tap_schema', 'tap_schema.tables', 'Tables of this service', NULL, NULL, NULL),
	('tap_schema', 'tap_schema.columns', 'Columns of this service', NULL, NULL, NULL),
	('user_alice', 'user_alice.my_sources', 'My sources', 2, 1, NULL),
	('user_bob', 'user_bob.obs_bob', 'Observations of bob', 2, 0, NULL),
	('user_carol', 'user_carol.carol_notes', 'Notes of carol', 1, 0, NULL);

INSERT INTO tap_schema.columns VALUES
	('public.stars', 'source_id', 'Source identifier', NULL, 'meta.id;meta.main', NULL, 16, FALSE, TRUE, 1),
	('public.stars', 'ra', 'Right ascension', 'deg', 'pos.eq.ra', 'Char.SpatialAxis.Coverage.Location.Coord.Position2D.Value2.C1', 1, TRUE, TRUE, 2),
	('public.stars', 'dec', 'Declination', 'deg', 'pos.eq.dec', 'Char.SpatialAxis.Coverage.Location.Coord.Position2D.Value2.C2', 2, FALSE, FALSE, 3),
	('public.stars', 'name', 'Common name', NULL, 'meta.id', NULL, NULL, FALSE, FALSE, 4),
	('public.stars', 'mag', 'Visual magnitude', 'mag', 'phot.mag', NULL, NULL, FALSE, FALSE, 5),
	('public.stars', 'variable', 'Known variable', NULL, 'meta.code', NULL, NULL, FALSE, FALSE, 6),
	('catalogs.obs', 'obs_id', 'Observation identifier', NULL, 'meta.id;obs', NULL, 16, TRUE, TRUE, 1),
	('catalogs.obs', 'target', 'Target name', NULL, 'meta.id;src', NULL, NULL, FALSE, FALSE, 2),
	('catalogs.obs', 'ra', 'Pointing right ascension', 'deg', 'pos.eq.ra', NULL, 1, FALSE, FALSE, 3),
	('catalogs.obs', 'dec', 'Pointing declination', 'deg', 'pos.eq.dec', NULL, 2, FALSE, FALSE, 4),
	('catalogs.obs', 'exposure', 'Exposure time', 's', 'time.duration;obs.exposure', NULL, NULL, FALSE, FALSE, 5),
	('catalogs.obs', 'access_url', 'Product download link', NULL, 'meta.ref.url', NULL, NULL, FALSE, FALSE, 6),
	('catalogs.obs', 'preview', 'Preview image link', NULL, 'meta.ref.url', NULL, NULL, FALSE, FALSE, 7),
	('surveys.fields', 'field_id', 'Field number', NULL, 'meta.id', NULL, 16, FALSE, TRUE, 1),
	('surveys.fields', 'ra', 'Field centre right ascension', 'deg', 'pos.eq.ra', NULL, 1, FALSE, FALSE, 2),
	('surveys.fields', 'dec', 'Field centre declination', 'deg', 'pos.eq.dec', NULL, 2, FALSE, FALSE, 3),
	('surveys.fields', 'depth', 'Limiting magnitude', 'mag', 'phot.mag;stat.max', NULL, NULL, FALSE, FALSE, 4),
	('private_data.calibration', 'cal_id', 'Calibration identifier', NULL, 'meta.id', NULL, 16, FALSE, TRUE, 1),
	('private_data.calibration', 'detector', 'Detector name', NULL, 'instr.det', NULL, NULL, FALSE, FALSE, 2),
	('private_data.calibration', 'gain', 'Detector gain', 'electron/adu', 'instr.calib', NULL, NULL, FALSE, FALSE, 3),
	('user_alice.my_sources', 'id', 'Row number', NULL, 'meta.id', NULL, 16, FALSE, TRUE, 1),
	('user_alice.my_sources', 'ra', 'Right ascension', 'deg', 'pos.eq.ra', NULL, 1, FALSE, FALSE, 2),
	('user_alice.my_sources', 'dec', 'Declination', 'deg', 'pos.eq.dec', NULL, 2, FALSE, FALSE, 3),
	('user_alice.my_sources', 'note', 'Free note', NULL, 'meta.note', NULL, 32, FALSE, FALSE, 4),
	('user_bob.obs_bob', 'id', 'Row number', NULL, 'meta.id', NULL, 16, FALSE, TRUE, 1),
	('user_bob.obs_bob', 'target', 'Target name', NULL, 'meta.id;src', NULL, NULL, FALSE, FALSE, 2),
	('user_bob.obs_bob', 'exposure', 'Exposure time', 's', 'time.duration', NULL, NULL, FALSE, FALSE, 3),
	('user_carol.carol_notes', 'id', 'Row number', NULL, 'meta.id', NULL, 16, FALSE, TRUE, 1),
	('user_carol.carol_notes', 'note', 'Free note', NULL, 'meta.note', NULL, NULL, FALSE, FALSE, 2);

-- Sharing: users, groups and their members, shared resources (type 0 = table) and to whom

CREATE TABLE tap_schema.share_users (
	user_id VARCHAR(64) PRIMARY KEY,
	name VARCHAR(128)
);
CREATE TABLE tap_schema.share_groups (
	group_id VARCHAR(64) PRIMARY KEY,
	title VARCHAR(128),
	description VARCHAR(256),
	owner_id VARCHAR(64)
);
CREATE TABLE tap_schema.share_group_members (
	group_id VARCHAR(64) NOT NULL,
	user_id VARCHAR(64) NOT NULL,
	PRIMARY KEY (group_id, user_id)
);
CREATE TABLE tap_schema.shared_items (
	resource_id VARCHAR(128) NOT NULL,
	resource_type INTEGER NOT NULL,
	title VARCHAR(128),
	description VARCHAR(256),
	owner_id VARCHAR(64) NOT NULL,
	PRIMARY KEY (resource_id, resource_type)
);
CREATE TABLE tap_schema.shared_to (
	resource_id VARCHAR(128) NOT NULL,
	resource_type INTEGER NOT NULL,
	share_to_id VARCHAR(64) NOT NULL,
	share_type VARCHAR(16) NOT NULL, -- Group or User
	share_mode VARCHAR(16) NOT NULL -- Read or Write
);

INSERT INTO tap_schema.share_users VALUES ('alice', 'Alice'), ('bob', 'Bob'), ('carol', 'Carol'), ('dave', 'Dave');
INSERT INTO tap_schema.share_groups VALUES
	('g1', 'Team', 'Alice & Bob''s team', 'alice'),
	('g2', 'Observers', 'Carol''s observers', 'carol');
INSERT INTO tap_schema.share_group_members VALUES ('g1', 'alice'), ('g1', 'bob'), ('g2', 'carol'), ('g2', 'dave');
INSERT INTO tap_schema.shared_items VALUES
	('user_alice.my_sources', 0, 'user_alice.my_sources', 'Sources of alice', 'alice'),
	('user_bob.obs_bob', 0, 'user_bob.obs_bob', 'Observations of bob', 'bob'),
	('user_carol.carol_notes', 0, 'user_carol.carol_notes', 'Notes of carol', 'carol');
INSERT INTO tap_schema.shared_to VALUES
	('user_alice.my_sources', 0, 'g1', 'Group', 'Read'),
	('user_bob.obs_bob', 0, 'g1', 'Group', 'Read'),
	('user_carol.carol_notes', 0, 'g2', 'Group', 'Read');

-- Schema of the plug-in's "QQSecureProvider" database (the host's DbService runs it on create).
CREATE TABLE sw_system_software_info (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    app_name TEXT,
    package_name TEXT,
    version_name TEXT,
    softare_type INTEGER
);
CREATE TABLE sw_system_app_class (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    package_name TEXT,
    cert_md5 TEXT,
    softare_type INTEGER
);

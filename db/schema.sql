-- Tables of the example web app (with sample rows for its paged list) and of the tests.
CREATE TABLE IF NOT EXISTS employee (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(50) NOT NULL,
  dept VARCHAR(30) NOT NULL,
  age INT NOT NULL,
  hired DATE
);

INSERT IGNORE INTO employee (id, name, dept, age, hired) VALUES
(1, 'Alice', 'Sales', 31, '2015-03-02'), (2, 'Bob', 'Sales', 45, '2009-07-15'),
(3, 'Carol', 'IT', 28, '2019-01-07'), (4, 'Dave', 'IT', 39, '2012-11-20'),
(5, 'Erin', 'HR', 52, '2003-05-12'), (6, 'Frank', 'IT', 24, '2022-09-01'),
(7, 'Grace', 'Sales', 36, '2014-02-17'), (8, 'Heidi', 'HR', 29, '2020-06-22'),
(9, 'Ivan', 'IT', 41, '2011-04-04'), (10, 'Judy', 'Sales', 33, '2016-08-29'),
(11, 'Ken', 'IT', 47, '2008-10-13'), (12, 'Laura', 'HR', 38, '2013-12-02'),
(13, 'Mallory', 'Sales', 26, '2021-03-15'), (14, 'Niaj', 'IT', 35, '2017-05-08'),
(15, 'Olivia', 'HR', 44, '2010-01-25'), (16, 'Peggy', 'Sales', 30, '2018-07-30'),
(17, 'Quentin', 'IT', 50, '2005-09-19'), (18, 'Rupert', 'Sales', 27, '2020-11-02'),
(19, 'Sybil', 'HR', 34, '2016-02-08'), (20, 'Trent', 'IT', 42, '2011-06-13'),
(21, 'Uma', 'Sales', 29, '2019-10-21'), (22, 'Victor', 'IT', 37, '2014-04-28'),
(23, 'Walter', 'HR', 55, '2001-08-06'), (24, 'Xena', 'Sales', 32, '2017-12-11'),
(25, 'Yves', 'IT', 25, '2023-02-20'), (26, 'Zoe', 'HR', 40, '2012-03-26'),
(27, 'Aaron', 'Sales', 48, '2007-06-04'), (28, 'Bella', 'IT', 31, '2018-09-10'),
(29, 'Chen Wei', 'IT', 36, '2015-11-16'), (30, 'Diana', 'Sales', 43, '2010-05-24'),
(31, 'Eli', 'HR', 27, '2021-07-12'), (32, 'Fiona', 'IT', 46, '2009-01-19'),
(33, 'Gus', 'Sales', 35, '2016-10-03'), (34, 'Hana', 'HR', 30, '2019-04-15'),
(35, 'Igor', 'IT', 53, '2004-02-09'), (36, 'Jane', 'Sales', 28, '2022-01-31'),
(37, 'Kurt', 'IT', 39, '2013-08-19'), (38, 'Lena', 'HR', 33, '2017-03-06'),
(39, 'Milo', 'Sales', 41, '2011-12-12'), (40, 'Nora', 'IT', 29, '2020-02-24');

-- Rows of the tests, which empty it first.
CREATE TABLE IF NOT EXISTS test_item (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(30),
  qty INT,
  created DATETIME NULL,
  note VARCHAR(30) NULL
);

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="coral" uri="/garrorel-tags" %>
<!DOCTYPE html>
<html>
<head>
<title>Example</title>
<coral:resource resource="css/site.css"/>
<coral:resource resource="js/site.js"/>
</head>
<body>
<h1><coral:text key="welcome"/></h1>
<ul>
	<li><a href="register.jsp">Register form</a> (typed binding, INPUT result)</li>
	<li><a href="employees.do?pageKey=employees">Employees</a> (paged list, filter, export)</li>
	<li><a href="admin/newEmployee.jsp">New employee</a> (save under a transaction, or fail and roll back)</li>
	<li><a href="services.do?op=greet">Greeting service</a> (JDK proxy) and <a href="services.do?op=report">report service</a> (CGLIB proxy)</li>
</ul>
</body>
</html>

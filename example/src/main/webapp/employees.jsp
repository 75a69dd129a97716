<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="coral" uri="/garrorel-tags" %>
<!DOCTYPE html>
<html>
<head><coral:resource resource="js/site.js"/></head>
<body>
<h1>Employees</h1>
<coral:pageInfo formId="form1">
<form id="form1" name="form1" method="post" action="employees.do">
	<input type="hidden" name="pageKey" value="employees"/>
	Name <input name="name" value="${param.name}"/>
	Dept <select name="dept">
		<option value="">(all)</option>
		<c:forEach items="Sales,IT,HR" var="d"><option ${param.dept == d ? 'selected' : ''}>${d}</option></c:forEach>
	</select>
	Min age <input name="minAge" size="3" value="${param.minAge}"/>
	Max age <input name="maxAge" size="3" value="${param.maxAge}"/>
	<input type="submit" value="Filter"/>
	<input type="submit" formaction="export.do" formtarget="_blank" value="Export all"
		onclick="document.getElementById('pageExportFlag').value='4';setTimeout(function(){document.getElementById('pageExportFlag').value='0';},0);"/>
	<table border="1">
		<tr><th>ID</th><th>Name</th><th>Dept</th><th>Age</th><th>Hired</th></tr>
		<c:forEach items="${dataList}" var="row">
			<tr><td>${row.id}</td><td>${row.name}</td><td>${row.dept}</td><td>${row.age}</td><td>${row.hired}</td></tr>
		</c:forEach>
	</table>
	<coral:pageNavigation showRowsPerPage="true" showExport="true"/>
</form>
</coral:pageInfo>
<a href="index.jsp">Home</a>
</body>
</html>

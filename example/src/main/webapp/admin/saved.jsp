<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<body>
<h1>Saved employee ${form.id}: ${form.name}</h1>
<a href="${pageContext.request.contextPath}/employees.do?pageKey=employees">Employees</a>
</body>
</html>

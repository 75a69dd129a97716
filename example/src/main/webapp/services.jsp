<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<body>
<h1>${form.result}</h1>
<h2>Advice trace</h2>
<ul><c:forEach items="${form.trace}" var="line"><li>${line}</li></c:forEach></ul>
<h2>${form.directory.title}</h2>
<p>started: ${form.directory.started}, departments: ${form.directory.departments}</p>
<a href="index.jsp">Home</a>
</body>
</html>

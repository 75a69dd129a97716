<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<body>
<h1>Error</h1>
<c:forEach items="${form.actionErrors}" var="error"><p class="error">${error}</p></c:forEach>
<a href="${pageContext.request.contextPath}/index.jsp">Home</a>
</body>
</html>

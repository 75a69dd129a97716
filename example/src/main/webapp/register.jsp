<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<body>
<h1>Register</h1>
<c:forEach items="${form.actionErrors}" var="error"><p class="error">${error}</p></c:forEach>
<form method="post" action="register.do">
	Name <input name="name" value="${form.name}"/><br/>
	Age <input name="age" value="30"/><br/>
	Member <input type="checkbox" name="member" checked="checked"/><br/>
	Birthday <input name="birthday" value="1990-05-17"/><br/>
	Languages <select name="languages" multiple="multiple">
		<option selected="selected">Java</option><option selected="selected">SQL</option><option>Go</option>
	</select><br/>
	<input type="submit" value="Register"/>
	<input type="submit" formaction="registerCheck.do" value="Check"/>
</form>
</body>
</html>

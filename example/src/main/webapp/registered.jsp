<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<body>
<h1>${form.message}</h1>
<p>name: ${form.name}</p>
<p>age: ${form.age}</p>
<p>member: ${form.member}</p>
<p>birthday: ${form.birthday}</p>
<p>languages: ${fn:join(form.languages, ', ')}</p>
<a href="index.jsp">Home</a>
</body>
</html>

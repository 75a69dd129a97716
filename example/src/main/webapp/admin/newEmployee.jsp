<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<body>
<h1>New employee</h1>
<form method="post" action="employee.do?method=save">
	Name <input name="name" value="Newton"/><br/>
	Dept <input name="dept" value="IT"/><br/>
	Age <input name="age" value="33"/><br/>
	Hired <input name="hired" value="2024-04-01"/><br/>
	<input type="submit" value="Save"/>
	<input type="submit" formaction="employee.do?method=saveAndFail" value="Save, then fail"/>
</form>
</body>
</html>

/*
 * Wraps the rest of an action's interceptor chain in one transaction. It opens a transaction,
 * commits when the chain returns, rolls back and rethrows on any exception, and then runs cleanup
 * on both paths. The transaction manager is looked up by name in init, so init must run before
 * intercept.
 */
package org.garrorel.framework.web.interceptor;

import org.garrorel.framework.core.ServiceFactory;
import org.garrorel.framework.transaction.PlatformTransactionManager;
import org.garrorel.framework.transaction.TransactionStatus;
import org.garrorel.framework.web.ActionInvocation;

public class ActionTransactionInterceptor implements Interceptor {

	private static final long serialVersionUID = 6774391385912383643L;
	private PlatformTransactionManager transactionManager = null;
	private String except = null;
	
	public void destroy() {
	}

	public void init() {
		transactionManager = (PlatformTransactionManager)
			ServiceFactory.getInstance().getService("transactionManager");
	}

	public String intercept(ActionInvocation ai) throws Exception {
		System.out.println(except);
		String ret = null;
		TransactionStatus status = transactionManager.getTransaction();
		try{
			ret = ai.doChain();
			// Commit sits inside the try, so an exception thrown by commit itself also leads to
			// rollback.
			transactionManager.commit(status);
		}catch(Exception e){
			transactionManager.rollback(status);
			throw e;
		}finally{
			transactionManager.doCleanupAfterCompletion(status);
		}
		
		return ret;
	}
	
	public String getExcept() {
		return except;
	}
	
	public void setExcept(String except) {
		this.except = except;
	}
}

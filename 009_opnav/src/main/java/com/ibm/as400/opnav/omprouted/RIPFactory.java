package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400;
import com.ibm.ccp.ICciContext;

/**
 * Makes RIP objects from statement lines or statement types, and the data beans that edit them.
 */
public class RIPFactory
{
	/**
	 * Makes an empty object for the statement that the line opens.
	 * @throws IllegalArgumentException if the line opens no statement
	 */
	public static RIPDMObject getRIPDMObject(String statement, AS400 system, RIPConfiguration config, ICciContext context)
	{
		RIPStatement stm = RIPStatement.getStatement(statement);
		if (stm == null) throw new IllegalArgumentException("not a RIP statement: " + statement);
		return getRIPDMObject(stm.getClassType(), stm.getRIPType(), stm, system, config, context);
	}

	/**
	 * Makes an empty object of the class, with its RIP type, statement, system, configuration
	 * and context set.
	 */
	public static RIPDMObject getRIPDMObject(Class<? extends RIPDMObject> type, RIPConstant ripType, RIPDMStatement statement,
			AS400 system, RIPConfiguration config, ICciContext context)
	{
		RIPDMObject object;
		try
		{
			object = type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("cannot create " + type.getName(), e);
		}
		object.setRIPType(ripType);
		object.setRIPStatement(statement);
		object.setSystem(system);
		object.setConfiguration(config);
		object.setContext(context);
		return object;
	}

	/**
	 * Makes the data bean that edits the object. Nested objects use the same beans as top-level
	 * ones.
	 */
	public static RIPDMDataBean createDataBean(boolean nested, RIPDMObject object)
	{
		RIPDMDataBean bean;
		if (object instanceof RIPAcceptedRoute) bean = new RIPAcceptedRouteBean();
		else throw new IllegalArgumentException("no data bean for " + object.getClass().getName());
		bean.setBackEnd(object);
		return bean;
	}
}

/*
 * Tests SearchExpression, which parses a path that starts with CAMID("namespace:object") and may
 * go on with steps and bracketed predicates. The tests cover splitting the CAMID, the axis each
 * step form gives, and how a named node test becomes an objectClass relation. They also cover how
 * predicates are joined with and, the quoting rules for both delimiters, and which ill-formed
 * paths throw UnrecoverableException.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norbevia.CAM_AAA.authentication.ISearchFilter;
import com.norbevia.CAM_AAA.authentication.ISearchFilterConditionalExpression;
import com.norbevia.CAM_AAA.authentication.ISearchFilterFunctionCall;
import com.norbevia.CAM_AAA.authentication.ISearchFilterRelationExpression;
import com.norbevia.CAM_AAA.authentication.ISearchStep;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;

import org.junit.Test;

public class SearchExpressionTest
{
	/**
	 * Parses the expression, asserts that it has exactly one step, and returns that step.
	 */
	private static ISearchStep onlyStep(String theExpression) throws UnrecoverableException
	{
		ISearchStep[] steps = new SearchExpression(theExpression).getSteps();
		assertEquals(1, steps.length);
		return steps[0];
	}

	/**
	 * Casts to a relation before checking its three parts, so a filter of another kind fails with
	 * ClassCastException rather than an assertion message.
	 */
	private static void assertRelation(ISearchFilter theFilter, String theProperty, String theOperator, String theConstraint)
	{
		ISearchFilterRelationExpression relation = (ISearchFilterRelationExpression)theFilter;
		assertEquals(theProperty, relation.getPropertyName());
		assertEquals(theOperator, relation.getOperator());
		assertEquals(theConstraint, relation.getConstraint());
	}

	@Test
	public void theCamIdGivesNamespaceAndObject() throws Exception
	{
		// Only the first colon splits namespace from object, so ns:u:1 gives ns and u:1; a CAMID
		// without a colon has a null object ID.
		SearchExpression expression = new SearchExpression("CAMID(\"ns:u:1\")");
		assertEquals("ns", expression.getNamespaceID());
		assertEquals("u:1", expression.getObjectID());
		assertEquals(ISearchStep.SearchAxis.Self, expression.getSteps()[0].getAxis());
		assertNull(new SearchExpression("CAMID(\"ns\")").getObjectID());
	}

	@Test
	public void axesAndNodeTests() throws Exception
	{
		// .. gives Parent, . gives Self, child:: gives Child and descendant:: gives Descendent; a
		// * node test adds no predicate.
		assertEquals(ISearchStep.SearchAxis.Parent, onlyStep("CAMID(\"ns\")/..").getAxis());
		assertEquals(ISearchStep.SearchAxis.Self, onlyStep("CAMID(\"ns\")/.").getAxis());
		assertEquals(ISearchStep.SearchAxis.Child, onlyStep("CAMID(\"ns\")/child::*").getAxis());
		assertEquals(ISearchStep.SearchAxis.Descendent, onlyStep("CAMID(\"ns\")/descendant::*").getAxis());
		assertNull(onlyStep("CAMID(\"ns\")/descendant::*").getPredicate());

		// // gives DescendentOrSelf, and the name group becomes the predicate objectClass = group;
		// the spelled-out descendant-or-self:: axis gives the same.
		ISearchStep step = onlyStep("CAMID(\"ns\")//group");
		assertEquals(ISearchStep.SearchAxis.DescendentOrSelf, step.getAxis());
		assertRelation(step.getPredicate(), "objectClass", "=", "group");
		step = onlyStep("CAMID(\"ns\")/descendant-or-self::account");
		assertEquals(ISearchStep.SearchAxis.DescendentOrSelf, step.getAxis());
		assertRelation(step.getPredicate(), "objectClass", "=", "account");
		// A single slash with a name is a Child step.
		step = onlyStep("CAMID(\"ns\")/account");
		assertEquals(ISearchStep.SearchAxis.Child, step.getAxis());
		// account followed by .. stays as two steps; the parent step does not cancel the child
		// step.
		assertEquals(2, new SearchExpression("CAMID(\"ns\")/account/..").getSteps().length);
	}

	@Test
	public void predicatesAreJoinedWithAnd() throws Exception
	{
		// The predicate is and(and(objectClass = account, @userName != bob), or(contains,
		// starts-with)): the node test and the first bracket are joined first, then the second
		// bracket is joined to that. Property names keep their @.
		ISearchStep step = onlyStep("CAMID(\"ns\")//account[@userName != 'bob'][contains(@email, \"example\") or starts-with(@surname,'B')]");
		ISearchFilterConditionalExpression and = (ISearchFilterConditionalExpression)step.getPredicate();
		assertEquals("and", and.getOperator());
		ISearchFilterConditionalExpression first = (ISearchFilterConditionalExpression)and.getFilters()[0];
		assertRelation(first.getFilters()[0], "objectClass", "=", "account");
		assertRelation(first.getFilters()[1], "@userName", "!=", "bob");

		ISearchFilterConditionalExpression or = (ISearchFilterConditionalExpression)and.getFilters()[1];
		assertEquals("or", or.getOperator());
		ISearchFilterFunctionCall contains = (ISearchFilterFunctionCall)or.getFilters()[0];
		assertEquals("contains", contains.getFunctionName());
		// Function arguments come back as plain strings: the property keeps its @ and the literal
		// loses its quotes.
		assertArrayEquals(new String[] { "@email", "example" }, contains.getParameters());
		assertEquals("starts-with", ((ISearchFilterFunctionCall)or.getFilters()[1]).getFunctionName());

		// With no node test, a bracket right after the CAMID is the step's whole predicate, with
		// no objectClass part.
		assertRelation(onlyStep("CAMID(\"ns\")[@name='x']").getPredicate(), "@name", "=", "x");

		// each predicate stays with the step it follows
		ISearchStep[] steps = new SearchExpression("CAMID(\"ns\")/folder/account[@name='x']").getSteps();
		assertEquals(2, steps.length);
		// folder's step holds only its own objectClass relation; [@name='x'] goes with account,
		// the second step.
		assertRelation(steps[0].getPredicate(), "objectClass", "=", "folder");
		steps = new SearchExpression("CAMID(\"ns\")[@a='1']/account[@name='x']").getSteps();
		assertEquals(2, steps.length);
		// A bracket on the CAMID itself makes the first step, so account[...] is the second step,
		// on the Child axis.
		assertRelation(steps[0].getPredicate(), "@a", "=", "1");
		assertEquals(ISearchStep.SearchAxis.Child, steps[1].getAxis());
	}

	@Test
	public void bothQuoteStylesTakeADoubledDelimiter() throws Exception
	{
		// Inside a quoted string, a doubled delimiter stands for one literal delimiter: "" gives "
		// and '' gives '.
		assertEquals("say \"hi\"", new SearchExpression("CAMID(\"ns:say \"\"hi\"\"\")").getObjectID());
		assertEquals("it's", new SearchExpression("CAMID('ns:it''s')").getObjectID());
		// The entities &quot; and &apos; also work as delimiters; with &apos;, a doubled
		// &apos;&apos; gives the entity text once, not a quote character.
		assertEquals("ns", new SearchExpression("CAMID(&quot;ns&quot;)").getNamespaceID());
		assertEquals("a&apos;b", new SearchExpression("CAMID(&apos;ns:a&apos;&apos;b&apos;)").getObjectID());
		// Doubling also works in predicate literals, so 'O''Brien' gives O'Brien, as the second
		// part of the and after objectClass = account.
		ISearchFilterConditionalExpression and = (ISearchFilterConditionalExpression)onlyStep("CAMID(\"ns\")/account[@surname='O''Brien']").getPredicate();
		assertRelation(and.getFilters()[1], "@surname", "=", "O'Brien");
	}

	@Test
	public void anIllFormedPathThrows()
	{
		// In order: no CAMID, an unquoted CAMID, no closing parenthesis, text after the path, an
		// unclosed bracket, and a quote left open inside a bracket.
		String[] illFormed = { "ns/account", "CAMID(ns)", "CAMID(\"ns\" x", "CAMID(\"ns\") trailing", "CAMID(\"ns\")/account[@a='x'", "CAMID(\"ns\")/account[@a='x]" };
		for (String expression : illFormed)
		{
			try
			{
				new SearchExpression(expression);
				// fail throws AssertionError, which the catch for UnrecoverableException does not
				// take, so a path that parses fails the test with itself as the message.
				fail(expression);
			}
			catch (UnrecoverableException expected)
			{
			}
		}
	}
}

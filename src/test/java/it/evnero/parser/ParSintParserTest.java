/*
 * Checks that the parser turns bracketed, labelled trees into one tree model per phrase, plus a
 * phrase string made of that tree's leaf words. The two tests cover well-formed input, including
 * pure whitespace, and malformed input, where a ParseException must give the line and column and
 * the trees read before the error must stay available.
 */
package it.evnero.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class ParSintParserTest {

	/**
	 * Runs phrase_list over the whole text and lets any ParseException escape, so a well-formed
	 * case fails on the first error.
	 */
	private ParSintParser parse(String text) throws ParseException {
		ParSintParser parser = new ParSintParser(new StringReader(text));
		parser.phrase_list();
		return parser;
	}

	@Test
	public void readsEachTreeAndItsPhraseInFileOrder() throws Exception {
		// Leading blanks, tabs and newlines between brackets are skipped, and each phrase joins
		// its leaf words with single spaces, so "Maria legge un libro" comes from four leaves
		// spread over two lines.
		ParSintParser parser = parse("  [F\t[SN [N Maria]]\n\t[SV [V legge] [SN [Art un] [N libro]]]]\n[F [Intr perch\u00e9?] [SV [V dorme]]]\n");

		assertEquals(Arrays.asList("Maria legge un libro", "perch\u00e9? dorme"), parser.getPhrases());
		assertEquals(2, parser.getPhraseTrees().size());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) parser.getPhraseTrees().get(0)).getRoot();
		assertEquals("F", root.getUserObject());
		assertEquals(2, root.getChildCount());
		DefaultMutableTreeNode sv = (DefaultMutableTreeNode) root.getChildAt(1);
		assertEquals("SV", sv.getUserObject());
		assertEquals("SN", ((DefaultMutableTreeNode) sv.getChildAt(1)).getUserObject());
		// Child 0 of SV is the V node, and its only child is the word itself, stored as a leaf.
		DefaultMutableTreeNode word = (DefaultMutableTreeNode) sv.getChildAt(0).getChildAt(0);
		assertEquals("legge", word.getUserObject());
		assertTrue(word.isLeaf());

		// Whitespace-only input gives empty lists rather than an error.
		parser = parse(" \n");
		assertEquals(0, parser.getPhraseTrees().size());
		assertEquals(0, parser.getPhrases().size());
	}

	@Test
	public void malformedInputStopsAtItsLineAndColumnKeepingTheTreesBefore() {
		// Input after the first tree, where the error is, the phrases read before it.
		String[][] cases = {
				{ "[F [N gatto]", "line 2, column 12", "Maria legge" },					// missing ]
				{ "[F [N gatto]]]", "line 2, column 14", "Maria legge", "gatto" },	// stray ]
				{ "[[N gatto]]", "line 2, column 2", "Maria legge" },					// [ without a label
				{ "[F [N]]", "line 2, column 6", "Maria legge" },						// [ without children
				{ "gatto", "line 2, column 1", "Maria legge" },						// word outside any bracket
		};
		for (int i = 0; i < cases.length; i++) {
			ParSintParser parser = new ParSintParser(new StringReader("[F [N Maria] [V legge]]\n" + cases[i][0]));
			try {
				parser.phrase_list();
				fail(cases[i][0]);
			} catch (ParseException e) {
				// Columns count from 1: the stray ] in "[F [N gatto]]]" is reported at column 14.
				assertTrue(e.getMessage(), e.getMessage().contains(cases[i][1]));
			}
			// In the stray-] case "gatto" is kept too, since its tree closed before the extra
			// bracket.
			assertEquals(Arrays.asList(cases[i]).subList(2, cases[i].length), parser.getPhrases());
			assertEquals(cases[i].length - 2, parser.getPhraseTrees().size());
		}
	}
}

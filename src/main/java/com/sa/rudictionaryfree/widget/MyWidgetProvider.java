/*
 * Shows one randomly picked entry from the dictionary, the lookup history or the favorites on a
 * home-screen widget, with the source chosen by the string preference widget_list_preference.
 * onUpdate fills in the word and definition. It then sets the random button's broadcast and,
 * through a partial update, the search button's activity launch. A tap on the random button sends
 * randomWordAction back to this provider, where onReceive shows a loading text and then a new
 * entry on every instance of the widget. Both paths read the row through the ContentResolver and
 * hand the definition to formattingLoop, which turns plain-text markers into HTML that
 * Html.fromHtml renders. The methods share state through instance fields: formattingLoop appends
 * to formattedDefinition and counts tokens in tokenCount, and the callers read formattedDefinition
 * afterwards.
 */
package com.sa.rudictionaryfree.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.sa.rudictionaryfree.R;
import com.sa.rudictionaryfree.activity.MainActivity;
import com.sa.rudictionaryfree.system.DictionaryProvider;

import java.util.StringTokenizer;

public class MyWidgetProvider extends AppWidgetProvider {
	
	/**
	 * This is the action on the random button's broadcast. onReceive matches it with equals, so
	 * any other action gets only the handling in super.onReceive.
	 */
	public static String randomWordAction = "com.sa.rudictionaryfree.WIDGET_BUTTON_RANDOM";
	
	private Cursor cursor;
	private ContentResolver contentResolver;
	
	private String word = "";
	private String definition = "";
	/**
	 * The lowercasing rule in formattingLoop applies only while this value is 5 or less; it starts
	 * at 0.
	 */
	private int formatLevel = 0;
	private String currentToken = "";
	private String formattedDefinition = "";
	
	private int dictionaryMode;
	private SharedPreferences preferences;
	
	/**
	 * This counts every token that formattingLoop reads. The markers 1) and 1. skip their leading
	 * <br> only when this count is 1.
	 */
	private int tokenCount;
	
	private RemoteViews remoteViews;
	
	/**
	 * Splits entryDefinition on whitespace with StringTokenizer and appends each token to
	 * formattedDefinition, restyling tokens that are section or item markers. The checks run one
	 * after another, not as else-if. Once a marker is wrapped in tags it no longer equals any
	 * later literal, so each token is styled at most once. Tokens outside these lists, such as 42)
	 * or 18., pass through unchanged.
	 */
	private void formattingLoop(String entryWord, String entryDefinition) {
		StringTokenizer stringTokenizer = new StringTokenizer(entryDefinition);
		
		while (stringTokenizer.hasMoreTokens()) {
				
			tokenCount++;
			
			currentToken = stringTokenizer.nextToken();
			
			// A token equal to its own upper case is lowercased, except the Roman numerals I. to
			// VI. that the next check styles. Tokens without letters, such as 3) or •, are
			// unchanged by this. An upper-case Cyrillic item such as А) becomes а) and then
			// matches the letter-item check further down.
			if (currentToken.contentEquals(currentToken.toUpperCase()) &&
					currentToken.contentEquals("I.") == false &&
					currentToken.contentEquals("II.") == false &&
					currentToken.contentEquals("III.") == false &&
					currentToken.contentEquals("IV.") == false &&
					currentToken.contentEquals("V.") == false &&
					currentToken.contentEquals("VI.") == false &&
					formatLevel <= 5) {
				currentToken = currentToken.toLowerCase();
			}
			
			if (currentToken.contentEquals("I.") ||
					currentToken.contentEquals("II.") ||
					currentToken.contentEquals("III.") ||
					currentToken.contentEquals("IV.") ||
					currentToken.contentEquals("V.") ||
					currentToken.contentEquals("VI.")
					) {
				// Roman numerals mark top-level sections and are shown bold and red between <br>
				// tags. In HTML the \n characters added next are whitespace, so the visible breaks
				// come from the <br> tags.
				currentToken = "<b> <br> <font color='#EE0000'>" + currentToken + "</font> <br> </b>";
				currentToken = "\n" + "\n" + currentToken + "\n";
			}
			
			// 1)
			if (currentToken.contentEquals("1)")) {
				if (tokenCount == 1) {
					currentToken = "<b> <font color='#4169E1'>&nbsp;&nbsp;&nbsp;" + currentToken + "</font> </b>";
				} else { // no leading line break for the very first token
					currentToken = "<b> <br> <font color='#4169E1'>&nbsp;&nbsp;&nbsp;" + currentToken + "</font> </b>";
				}
			}

			// Items 2) to 41) always start a new line and use the same blue, bold, three-space
			// indent as a non-first 1).
			if (currentToken.contentEquals("2)") ||
					currentToken.contentEquals("3)") ||
					currentToken.contentEquals("4)") ||
					currentToken.contentEquals("5)") ||
					currentToken.contentEquals("6)") ||
					currentToken.contentEquals("7)") ||
					currentToken.contentEquals("8)") ||
					currentToken.contentEquals("9)") ||
					currentToken.contentEquals("10)") ||
					currentToken.contentEquals("11)") ||
					currentToken.contentEquals("12)") ||
					currentToken.contentEquals("13)") ||
					currentToken.contentEquals("14)") ||
					currentToken.contentEquals("15)") ||
					currentToken.contentEquals("16)") ||
					currentToken.contentEquals("17)") ||
					currentToken.contentEquals("18)") ||
					currentToken.contentEquals("19)") ||
					currentToken.contentEquals("20)") ||
					currentToken.contentEquals("21)") ||
					currentToken.contentEquals("22)") ||
					currentToken.contentEquals("23)") ||
					currentToken.contentEquals("24)") ||
					currentToken.contentEquals("25)") ||
					currentToken.contentEquals("26)") ||
					currentToken.contentEquals("27)") ||
					currentToken.contentEquals("28)") ||
					currentToken.contentEquals("29)") ||
					currentToken.contentEquals("30)") ||
					currentToken.contentEquals("31)") ||
					currentToken.contentEquals("32)") ||
					currentToken.contentEquals("33)") ||
					currentToken.contentEquals("34)") ||
					currentToken.contentEquals("35)") ||
					currentToken.contentEquals("36)") ||
					currentToken.contentEquals("37)") ||
					currentToken.contentEquals("38)") ||
					currentToken.contentEquals("39)") ||
					currentToken.contentEquals("40)") ||
					currentToken.contentEquals("41)") 
					) {
					currentToken = "<b> <br> <font color='#4169E1'>&nbsp;&nbsp;&nbsp;" + currentToken + "</font> </b>";
			}
			
			// 1.
			if (currentToken.contentEquals("1.")) {
				if (tokenCount == 1) {
					currentToken = "<b> <font color='#458B00'>" + currentToken + "</font> </b>";
				} else { // no leading line break for the very first token
					currentToken = "<b> <br> <font color='#458B00'>" + currentToken + "</font> </b>";
				}
			}
			// Numbered senses 1. to 17. are bold and green with no indent, which places them one
			// level above the indented blue n) items.
			if (currentToken.contentEquals("2.") || 
					currentToken.contentEquals("3.") || 
					currentToken.contentEquals("4.") || 
					currentToken.contentEquals("5.") || 
					currentToken.contentEquals("6.") || 
					currentToken.contentEquals("7.") || 
					currentToken.contentEquals("8.") || 
					currentToken.contentEquals("9.") || 
					currentToken.contentEquals("10.") || 
					currentToken.contentEquals("11.") || 
					currentToken.contentEquals("12.") || 
					currentToken.contentEquals("13.") || 
					currentToken.contentEquals("14.") || 
					currentToken.contentEquals("15.") || 
					currentToken.contentEquals("16.") || 
					currentToken.contentEquals("17.") 
					) {
				currentToken = "<b> <br> <font color='#458B00'>" + currentToken + "</font> </b>";
			}
			
			// The ◊ marker is replaced by a Russian label meaning Examples. Its leading \n is only
			// whitespace once the text is rendered as HTML.
			if (currentToken.contentEquals("◊")) {
				currentToken = "\n" + "   Примеры:";
			}
			
			// A bullet starts a new line, bold and indented by three non-breaking spaces.
			if (currentToken.contentEquals("•")) {
				currentToken = "<b> <br>&nbsp;&nbsp;&nbsp;" + currentToken + "</b>";
			}
			
			// Cyrillic letter items а) to к) get five non-breaking spaces, two more than numbered
			// items, so they sit visually under them.
			if (currentToken.contentEquals("а)") || 
					currentToken.contentEquals("б)") || 
					currentToken.contentEquals("в)") || 
					currentToken.contentEquals("г)") || 
					currentToken.contentEquals("д)") || 
					currentToken.contentEquals("е)") || 
					currentToken.contentEquals("ё)") || 
					currentToken.contentEquals("ж)") || 
					currentToken.contentEquals("з)") || 
					currentToken.contentEquals("и)") || 
					currentToken.contentEquals("к)") 
					) {
				currentToken = "<b> <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + currentToken + "</b>";
			}
			
			// Every token, restyled or not, is appended after a single space, so words stay apart
			// and tags never fuse with the text next to them.
			formattedDefinition = formattedDefinition + " " + currentToken;
	    }
	}
	
	/**
	 * Returns a broadcast PendingIntent that delivers the given action to this provider. With
	 * request code 0 and no flags, a later call for an equal intent (same component and action)
	 * gets the same PendingIntent back.
	 */
	protected PendingIntent buildActionIntent(Context context, 
			String action) {
		Intent intent = new Intent(context, MyWidgetProvider.class);
		intent.setAction(action);

		return PendingIntent.getBroadcast(context, 0, 
				intent, 0);
	}

	/**
	 * Receives every broadcast sent to the provider. super.onReceive passes the standard widget
	 * broadcasts, such as updates, on to onUpdate, and the random-word action is handled below.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		super.onReceive(context, intent);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The list preference stores the mode as a string, and a missing value means 1. A
		// non-numeric value makes Integer.valueOf throw NumberFormatException here, before the try
		// block.
		dictionaryMode = Integer.valueOf(preferences.getString("widget_list_preference", "1"));
		
		if (randomWordAction.equals(intent.getAction())) {
			try {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	            // This local RemoteViews holds only the changes made below and shadows the field
	            // that onUpdate fills.
	            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
	            		R.layout.widget_layout);

				// The broadcast carries no widget id, so both pushes target every instance of this
				// widget, not only the tapped one.
				ComponentName thisWidget = new ComponentName(context,
						MyWidgetProvider.class);

				// The old entry is cleared and "Loading..." is pushed before the query, so the tap
				// shows feedback even if the query is slow or returns no row. Both pushes are
				// partial, so the buttons keep the clicks that onUpdate set.
				remoteViews.setTextViewText(R.id.tv_widget_word, "");
				remoteViews.setTextViewText(R.id.tv_widget_definition, "");
				remoteViews.setTextViewText(R.id.tv_widget_loading_word, "Loading...");
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);
						
				contentResolver = context.getContentResolver();
				
				// Mode 1 reads the dictionary, 2 the history, and any other value the favorites;
				// the branches differ only in the URI. The sort argument asks for random order and
				// one row.
				if (dictionaryMode == 1) {
					cursor = contentResolver.query(DictionaryProvider.dictionaryUri, 
									null, null, null, "RANDOM() LIMIT 1");
				
					if (cursor != null) {
						while (cursor.moveToNext()) {
							word = cursor.getString(cursor.getColumnIndex("word"));
							definition = cursor.getString(cursor.getColumnIndex("definition"));
							
							formattingLoop(word, definition);

							remoteViews.setTextViewText(R.id.tv_widget_word, word);
							remoteViews.setTextViewText(R.id.tv_widget_definition, 
								Html.fromHtml(formattedDefinition));
							// The loading text is cleared only when a row was read. With no row,
							// the second push leaves the word and definition empty and Loading...
							// visible.
							remoteViews.setTextViewText(R.id.tv_widget_loading_word, "");
						}
					}
				} else if (dictionaryMode == 2) {
					cursor = contentResolver.query(DictionaryProvider.dictHistoryUri, 
							null, null, null, "RANDOM() LIMIT 1");
			
					if (cursor != null) {
						while (cursor.moveToNext()) {
							word = cursor.getString(cursor.getColumnIndex("word"));
							definition = cursor.getString(cursor.getColumnIndex("definition"));
							
							formattingLoop(word, definition);

							remoteViews.setTextViewText(R.id.tv_widget_word, word);
							remoteViews.setTextViewText(R.id.tv_widget_definition, 
								Html.fromHtml(formattedDefinition));
							remoteViews.setTextViewText(R.id.tv_widget_loading_word, "");
							
						}
					}
				} else {
					cursor = contentResolver.query(DictionaryProvider.dictFavoritesUri, 
							null, null, null, "RANDOM() LIMIT 1");
			
					if (cursor != null) {
						while (cursor.moveToNext()) {
							word = cursor.getString(cursor.getColumnIndex("word"));
							definition = cursor.getString(cursor.getColumnIndex("definition"));

							formattingLoop(word, definition);
							
							remoteViews.setTextViewText(R.id.tv_widget_word, word);
							remoteViews.setTextViewText(R.id.tv_widget_definition, 
								Html.fromHtml(formattedDefinition));
							remoteViews.setTextViewText(R.id.tv_widget_loading_word, "");
						}
					}
				}
				
				// This second push replaces the loading state on every instance of the widget,
				// since it targets all ids of the ComponentName.
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);
			
				// Closing comes after the push. If the query returned null, this call throws, and
				// the catch below logs it after the widget already shows the loading state.
				cursor.close();
			} catch(NullPointerException e) {
				Log.e("Error", "msg = null");
			}
		}
	}

	/**
	 * Builds the full widget content for the ids the system passes in: a random entry from the
	 * chosen source, the random-button broadcast, and then the search-button launch.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// This complete set of views, kept in the field, is what updateAppWidget below uses to
		// replace the whole layout.
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);

		Intent intent = new Intent(context, MyWidgetProvider.class);
		intent.setAction(randomWordAction);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		dictionaryMode = Integer.valueOf(preferences.getString("widget_list_preference", "1"));

		contentResolver = context.getContentResolver();
		
		// The source choice and query match onReceive, but there is no loading text, since the
		// result goes out in one full update.
		if (dictionaryMode == 1) {
			cursor = contentResolver.query(DictionaryProvider.dictionaryUri, 
							null, null, null, "RANDOM() LIMIT 1");
		
			if (cursor != null) {
				while (cursor.moveToNext()) {
					word = cursor.getString(cursor.getColumnIndex("word"));
					definition = cursor.getString(cursor.getColumnIndex("definition"));
					
					formattingLoop(word, definition);

					remoteViews.setTextViewText(R.id.tv_widget_word, word);
					remoteViews.setTextViewText(R.id.tv_widget_definition, 
						Html.fromHtml(formattedDefinition));
				}
			}
		} else if (dictionaryMode == 2) {
			cursor = contentResolver.query(DictionaryProvider.dictHistoryUri, 
					null, null, null, "RANDOM() LIMIT 1");
	
			if (cursor != null) {
				while (cursor.moveToNext()) {
					word = cursor.getString(cursor.getColumnIndex("word"));
					definition = cursor.getString(cursor.getColumnIndex("definition"));
					
					formattingLoop(word, definition);

					remoteViews.setTextViewText(R.id.tv_widget_word, word);
					remoteViews.setTextViewText(R.id.tv_widget_definition, 
						Html.fromHtml(formattedDefinition));
				}
			}
		} else {
			cursor = contentResolver.query(DictionaryProvider.dictFavoritesUri, 
					null, null, null, "RANDOM() LIMIT 1");
	
			if (cursor != null) {
				while (cursor.moveToNext()) {
					word = cursor.getString(cursor.getColumnIndex("word"));
					definition = cursor.getString(cursor.getColumnIndex("definition"));
					
					formattingLoop(word, definition);

					remoteViews.setTextViewText(R.id.tv_widget_word, word);
					remoteViews.setTextViewText(R.id.tv_widget_definition, 
						Html.fromHtml(formattedDefinition));
				}
			}
		}
		
		
		PendingIntent.getBroadcast(context, 
				0, intent, 0);
		// A tap on the random button broadcasts randomWordAction back to this provider, where
		// onReceive handles it.
		remoteViews.setOnClickPendingIntent(R.id.btn_widget_random_word, 
				buildActionIntent(context, randomWordAction));			
		
		// This is a full update, so it replaces everything previously set on these ids, including
		// any search click; the search click is therefore added after it.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
		
		// A second, separate RemoteViews carries only the search button's click.
		RemoteViews searchViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);
		
		// A tap on the search button opens MainActivity through an activity PendingIntent with
		// request code 0 and no flags.
		Intent searchIntent = new Intent(context, MainActivity.class);
		PendingIntent searchPendingIntent = PendingIntent.getActivity(context,
				0, searchIntent, 0);
		searchViews.setOnClickPendingIntent(R.id.btn_widget_search, 
				searchPendingIntent);

		// A partial update adds the search click to the widget pushed above instead of replacing it.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, searchViews);
		
		cursor.close();
	}
}
